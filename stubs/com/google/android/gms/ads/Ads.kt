// Stand-in for the Google Mobile Ads SDK (ads are a service, not rebuilt): requests, load results, full-screen
// callbacks. No ad is ever ready: every load fails with no fill.
package com.google.android.gms.ads

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class LoadAdError(val code: Int, val message: String)

abstract class AdLoadCallback<T> {
    open fun onAdLoaded(ad: T) {}

    open fun onAdFailedToLoad(error: LoadAdError) {}
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
}

class RewardItem(val type: String, val amount: Int)

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

/** What every load gets: no ad to show. */
internal fun <T> noFill(callback: AdLoadCallback<T>) = callback.onAdFailedToLoad(LoadAdError(3, "No fill."))
