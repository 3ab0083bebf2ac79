package ads

import android.app.Activity
import android.content.Context
import billing.FeatureGate
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/** The app's ads: a rewarded ad, and an interstitial shown in its place while no rewarded ad is ready. */
class AdManager(private val context: Context) {
    val rewardedAd = Rewarded()
    val fallbackAd = Fallback()

    /** Users without premium see ads. */
    fun isAdEnabled() = !FeatureGate.isEnabled()

    inner class Rewarded {
        /** The loaded ad, null until one is ready. */
        var ad: RewardedAd? = null

        fun load() = RewardedAd.load(context, REWARDED_UNIT, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                this@Rewarded.ad = ad
            }
        })

        /** Shows the ad once; [onFinished] gets whether the reward was earned when it closes. */
        fun show(activity: Activity, onFinished: (Boolean) -> Unit) {
            val shown = ad ?: return onFinished(false)
            ad = null
            var earned = false
            shown.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = onFinished(earned)
            }
            shown.show(activity) { earned = true }
        }
    }

    inner class Fallback {
        private var ad: InterstitialAd? = null

        /** Shows the loaded ad, or ends at once when none is ready (and loads one for the next time). */
        fun show(activity: Activity, onEnd: () -> Unit) {
            val shown = ad ?: return onEnd().also { load() }
            ad = null
            shown.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = onEnd()
            }
            shown.show(activity)
        }

        private fun load() = InterstitialAd.load(context, FALLBACK_UNIT, AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(ad: InterstitialAd) {
                this@Fallback.ad = ad
            }
        })
    }

    private companion object {
        const val REWARDED_UNIT = "remove_object_rewarded"
        const val FALLBACK_UNIT = "remove_object_fallback"
    }
}
