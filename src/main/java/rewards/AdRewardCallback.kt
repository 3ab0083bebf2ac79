package rewards

import android.app.Activity

/** Whether an ad was watched to its reward (kind 18): if so, [onRewarded] runs on [activity]'s main thread. */
class AdRewardCallback(kind: Int, private val onRewarded: () -> Unit, private val activity: Activity) : (Boolean) -> Unit {
    override fun invoke(rewarded: Boolean) {
        if (rewarded) activity.runOnUiThread(onRewarded)
    }
}
