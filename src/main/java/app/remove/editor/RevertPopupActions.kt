/*
 * Handles the editor's no-argument popup callbacks by kind: revert and back popup choices, saving,
 * closing the popup, and the rewarded-ad route to saving. Kind 3 picks the save route: a direct
 * BEST save when the feature gate is open, a limit dialog when out of credits, otherwise a tier
 * selection sheet whose watch-ad button is a kind-8 instance and whose upgrade button is an
 * EditorActionHandler of kind 5. Kind 8 passes a kind-7 instance, which saves at HIGH, to
 * AdRewardCallback.
 */
package app.remove.editor

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import billing.FeatureGate
import callbacks.ShowAdCallback
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import download.DownloadImageSelectionFragment
import download.DownloadLimitDialog
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import rewards.AdRewardCallback
import ixvelio.app.remove.screen.editor.RemoveObjectActivity

/**
 * Kinds above 8 and below 0 fall to onSaveCancelled.
 */
internal class RevertPopupActions(private val activity: RemoveObjectActivity, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.updateToolbar()
            1 -> {
                Firebase.analytics.logEvent(
                    "POPUP_REVERT_CLICK_REVERT",
                    stringBundle("session_id", activity.getSessionId())
                )
                val viewModel = activity.viewModel
                // The reset runs in viewModelScope, so it does not depend on the popup staying
                // open.
                viewModel.viewModelScope.launch { viewModel.resetEditor() }
            }
            2 -> {
                Firebase.analytics.logEvent(
                    "POPUP_REVERT_CLICK_CANCEL",
                    stringBundle("session_id", activity.getSessionId())
                )
            }
            3 -> {
                val viewModel = activity.viewModel
                // The flag is cleared right after logging, so this event is sent at most once for
                // each view model.
                if (viewModel.isFirstClickSave) {
                    Firebase.analytics.logEvent(
                        "FIRST_TIME_CLICK_SAVE",
                        stringBundle("session_id", viewModel.getSessionId())
                    )
                    viewModel.isFirstClickSave = false
                }
                if (FeatureGate.isEnabled()) {
                    activity.viewModel.save(MaskQuality.BEST, activity.binding.padView.restoreMaskBitmap)
                } else if (activity.viewModel.isOutOfCredits("remove_object")) {
                    DownloadLimitDialog.show(activity.supportFragmentManager, "remove_object")
                } else {
                    val sessionId = activity.getSessionId()
                    val imageId = activity.viewModel.getImageId()
                    val bundle = Bundle()
                    bundle.putString("session_id", sessionId)
                    bundle.putString("image_id", imageId)
                    // putAll merges a third key, service_mode, into the bundle that already holds
                    // session and image ids.
                    bundle.putAll(bundleOf("service_mode" to "remove_object"))
                    Firebase.analytics.logEvent("POPUP_SELECT_TIER_LAUNCH", bundle)
                    val args = Bundle()
                    args.putSerializable("ARG_SESSION_ID", activity.getSessionId())
                    val selectionFragment = DownloadImageSelectionFragment()
                    selectionFragment.arguments = args
                    selectionFragment.onWatchAdClick = RevertPopupActions(activity, 8)
                    // Kind 5 falls to the else branch of EditorActionHandler, which launches the
                    // plan screen with "select_tier_popup".
                    selectionFragment.onUpgradeClick = EditorActionHandler(activity, 5)
                    selectionFragment.show(activity.supportFragmentManager, "DownloadImageSelectionFragment")
                }
            }
            4 -> {
                Firebase.analytics.logEvent(
                    "POPUP_BACK_CLICK_OK",
                    stringBundle("session_id", activity.getSessionId())
                )
                activity.finish()
            }
            5 -> {
                Firebase.analytics.logEvent(
                    "POPUP_BACK_CLICK_CANCEL",
                    stringBundle("session_id", activity.getSessionId())
                )
            }
            // Only isPopupShown changes; every other field of the state is copied as it is.
            6 -> activity.viewModel.selectionFlow.update { it.copy(isPopupShown = false) }
            7 -> activity.viewModel.save(MaskQuality.HIGH, activity.binding.padView.restoreMaskBitmap)
            8 -> {
                val onRewarded = RevertPopupActions(activity, 7)
                val adManager = activity.adManager
                val onAdFinished = AdRewardCallback(18, onRewarded, activity)
                // With ads disabled the callback is invoked with true right away, and no ad is
                // shown.
                if (!adManager.isAdEnabled()) {
                    onAdFinished.invoke(true)
                } else {
                    val rewardedAd = adManager.rewardedAd
                    if (rewardedAd.ad != null) {
                        rewardedAd.show(activity, onAdFinished)
                    } else {
                        // No rewarded ad ready yet: start loading one and fall back to the other ad
                        rewardedAd.load()
                        adManager.fallbackAd.show(activity, ShowAdCallback(21, onAdFinished))
                    }
                }
            }
            else -> activity.viewModel.onSaveCancelled()
        }
    }
}
