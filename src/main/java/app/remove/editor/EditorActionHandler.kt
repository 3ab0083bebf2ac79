/*
 * Routes the editor's one-argument callbacks to the activity's binding and view model: switching
 * the Auto AI tab, changing brush, picking a manual drawing mode, setting the super erase switch,
 * and opening the premium flows. Kind 4 builds a second instance of kind 3 and hands it, wrapped
 * in ResultListenerAdapter, to the listener registered for "premium_result" before the premium
 * sheet is shown. Analytics events that carry a session id build their one-key bundle with
 * stringBundle.
 */
package app.remove.editor

import android.os.Bundle
import androidx.lifecycle.viewModelScope
import tools.AutoAiTab
import billing.FeatureGate
import brush.BrushType
import util.AppHelpers
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import fragmentresult.ResultListenerAdapter
import kotlinx.coroutines.launch
import premium.PremiumBottomSheet
import ixvelio.app.remove.screen.editor.RemoveObjectActivity
import ixvelio.app.remove.screen.premium.PremiumPlanActivity
import uistate.EraseUiState

/**
 * One class serves several callbacks, and kind picks the action and what arg must be: 0 AutoAiTab,
 * 1 BrushType, 2 Number, 3 Boolean. Kind 4 and every other kind ignore arg, and an arg of the wrong
 * type throws ClassCastException.
 */
internal class EditorActionHandler(private val activity: RemoveObjectActivity, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (kind) {
            0 -> {
                val autoAiTab = arg as AutoAiTab
                when (autoAiTab) {
                    AutoAiTab.OBJECTS -> {
                        // The loading indicator is shown only while detectedObjects is null or
                        // empty, but processIfOnline is called each time the tab is picked.
                        activity.binding.autoAiToolView.setLoadingVisibility(
                            activity.viewModel.selectionFlow.value.detectedObjects.isNullOrEmpty()
                        )
                        activity.viewModel.processIfOnline()
                    }
                    AutoAiTab.TEXT -> {
                        val viewModel = activity.viewModel
                        Firebase.analytics.logEvent("REMOVE_OBJECT_AUTOAI_TEXT_LAUNCH", Bundle())
                        // Text generation is launched only when no result is cached, so picking
                        // the tab again reuses it; both analytics events are logged every time.
                        if (viewModel.selectionFlow.value.autoAiTextResult == null) {
                            viewModel.viewModelScope.launch { viewModel.generateAutoAiText() }
                        }
                        Firebase.analytics.logEvent(
                            "REMOVE_OBJECT_CLICK_TAB_TEXT",
                            stringBundle("session_id", activity.getSessionId())
                        )
                    }
                    AutoAiTab.WIRE -> {
                        val viewModel = activity.viewModel
                        Firebase.analytics.logEvent("REMOVE_OBJECT_AUTOAI_WIRE_LAUNCH", Bundle())
                        // With a cached wire result the network is not checked at all; without one
                        // and offline, only NoNetwork is set and nothing is launched.
                        if (viewModel.selectionFlow.value.autoAiWireResult == null) {
                            // Wire detection needs the network
                            if (!AppHelpers.isNetworkAvailable(viewModel.appContext)) {
                                viewModel.setUiState(EraseUiState.NoNetwork)
                            } else {
                                viewModel.viewModelScope.launch { viewModel.generateAutoAiWire() }
                            }
                        }
                        Firebase.analytics.logEvent(
                            "REMOVE_OBJECT_CLICK_TAB_WIRE",
                            stringBundle("session_id", activity.getSessionId())
                        )
                    }
                }
                // Runs after every tab branch, so the pad view and toolbar follow the chosen tab
                // even when generation was skipped.
                activity.binding.padView.setSelectedAutoAiTab(autoAiTab)
                activity.updateToolbar()
            }
            1 -> {
                val brushType = arg as BrushType
                val padView = activity.binding.padView
                // The brush type is stored in the brush state, and restore mode is on only for
                // RESTORE, so choosing any other brush turns it off.
                padView.brushState.brushType = brushType
                padView.binding.snapView.setRestoreMode(brushType == BrushType.RESTORE)
            }
            2 -> {
                // Any Number is accepted and truncated, e.g. 2.7 becomes mode 2 and 1.9 becomes
                // mode 1.
                val mode = (arg as Number).toInt()
                // Mode 2 starts from an empty drawing; mode 1 is the lasso tool
                if (mode == 2) {
                    // Paths and the current path are cleared before updateMask and invalidate are
                    // called, then the pad's brushes are cleared too.
                    val drawingView = activity.binding.padView.binding.snapView
                    drawingView.paths.clear()
                    drawingView.currentPath = null
                    drawingView.updateMask()
                    drawingView.invalidate()
                    activity.binding.padView.clearBrushes()
                }
                // Every mode other than 1, including 2 and 0, is logged as the brush event.
                if (mode == 1) {
                    Firebase.analytics.logEvent(
                        "REMOVE_OBJECT_MANUAL_CLICK_LASSO",
                        stringBundle("session_id", activity.getSessionId())
                    )
                } else {
                    Firebase.analytics.logEvent(
                        "REMOVE_OBJECT_MANUAL_CLICK_BRUSH",
                        stringBundle("session_id", activity.getSessionId())
                    )
                }
            }
            3 -> {
                val value = arg as Boolean
                activity.binding.superEraseSwitch.setSuperEraseChecked(value)
                // The unlock dialog appears only for true; false just unchecks the switch.
                if (value) SuperEraseUnlockSuccessDialog().show(activity.supportFragmentManager, null)
            }
            4 -> {
                // When the gate is open super erase is enabled in viewModelScope with no sheet;
                // otherwise the listener is registered before the sheet is shown.
                if (FeatureGate.isEnabled()) {
                    val viewModel = activity.viewModel
                    viewModel.viewModelScope.launch { viewModel.enableSuperErase() }
                } else {
                    val supportFragmentManager = activity.supportFragmentManager
                    val onResult = EditorActionHandler(activity, 3)
                    val premiumSheet = PremiumBottomSheet()
                    // FragmentManager keeps one listener per key, so registering again replaces
                    // the earlier listener, and the activity as owner ties it to the activity's
                    // lifecycle.
                    supportFragmentManager.setFragmentResultListener(
                        "premium_result",
                        activity,
                        ResultListenerAdapter(4, onResult)
                    )
                    premiumSheet.show(supportFragmentManager, null)
                }
            }
            else -> {
                // Reached for kind 5 and any kind above 4 or below 0, opening the plan screen with
                // the "select_tier_popup" source.
                activity.purchaseLauncher.launch(
                    PremiumPlanActivity.newIntent(activity, "select_tier_popup")
                )
            }
        }
    }
}

/**
 * Builds a bundle holding one string; a null value is stored as null under the key.
 */
internal fun stringBundle(key: String, value: String?): Bundle {
    val bundle = Bundle()
    bundle.putString(key, value)
    return bundle
}
