/*
 * Routes tab-selection events from Material TabLayout widgets to one of several editor screens.
 * The integer kind fixed at construction picks the screen, and the stored target is cast to that
 * screen's type. Selecting a tab maps its position to a pager page, an enum constant, a panel
 * layout, an editor controller, a filter list or a category index. Screens that keep state get the
 * change through a compare-and-set retry loop on their view model's MutableStateFlow, and several
 * branches also log an analytics event. Unselection matters only for the filter menu, and
 * reselection is ignored.
 */
package tabs;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;

import databinding.ManualToolsBinding;
import databinding.RemoveObjectBinding;

import editor.ToolSelectionCallback;

import kotlinx.coroutines.flow.MutableStateFlow;

import removebg.BrushMode;
import removebg.EditorState;
import removebg.RemoveBackgroundViewModel;

import snapbg.SnapBgEditorViewModel;

import ixvelio.app.remove.customview.AutoAiToolView;
import ixvelio.app.remove.customview.BottomToolsView;
import ixvelio.app.remove.customview.ManualToolsView;
import ixvelio.app.remove.passportmaker.screen.editor.PassportMakerEditorActivity;
import ixvelio.app.remove.screen.editor.RemoveObjectActivity;
import ixvelio.app.remove.screen.photoeditor.filter.FilterItem;
import ixvelio.app.remove.screen.photoeditor.filter.FilterMenuView;
import ixvelio.app.remove.screen.removebg.editbackground.EditBackgroundFragment;
import ixvelio.app.remove.screen.removebg.editbackground.EditBackgroundState;
import ixvelio.app.remove.screen.removebg.editor.RemoveBackgroundMainEditorFragment;
import ixvelio.app.remove.screen.skywizard.SkyWizardActivity;
import ixvelio.app.remove.screen.skywizard.SkyWizardState;
import ixvelio.app.remove.snapbg.screen.cutout.editor.SnapBgRemoveBackgroundMainEditorActivity;

import tools.AutoAiTab;
import tools.EditTool;
import tools.ToolListener;

import app.remove.editor.EditorActionHandlerKt;

/**
 * Tab listener shared by several screens; {@code kind} selects which screen's behaviour runs
 * and {@code target} is the view, activity or fragment it acts on.
 */
public final class TabSelectionListener implements OnTabSelectedListener {
    /**
     * Branch selector read on every callback. The values 0 through 8 each have their own case in
     * onTabSelected, and any other value falls to the default branch, which expects the snap
     * background editor activity.
     */
    public final int kind;
    /**
     * Held as Object and cast only inside the chosen branch. A target that does not match kind is
     * accepted here and fails with ClassCastException on the first selection that reaches the
     * cast.
     */
    public final Object target;

    /**
     * Stores both values without checks; target comes first and kind second.
     */
    public TabSelectionListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
        // Only kind 5 reacts when its tab is unselected: the label goes back to normal.
        switch (this.kind) {
            case 5:
                // Restores the normal label weight, so only the currently selected filter tab
                // keeps the bold style set in onTabSelected.
                util.ViewHelpers.setTabLabelStyle(tab, Typeface.NORMAL);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Written only by kind 5, from the tab position or, when there is no tab, from the menu's
        // default index.
        int filterIndex;
        int kind = this.kind;
        Object target = this.target;
        // Shared by kinds 6 and 8; it stays null when the tab has no text.
        String tabText = null;
        // Only kind 5 does anything with a null tab. Kind 0 reads the position at once, and every
        // other branch returns without acting.
        switch (kind) {
            case 0:
                ((ViewPager) target).setCurrentItem(tab.position);
                return;
            case 1:
                if (tab != null) {
                    int position = tab.position;
                    // A negative position skips the enum lookup below rather than indexing it with
                    // a negative value.
                    if (position >= 0) {
                        // Tab order must match AutoAiTab declaration order. Position 1 picks the
                        // second constant, and a position past the last constant throws
                        // ArrayIndexOutOfBoundsException.
                        AutoAiTab autoAiTab = AutoAiTab.values()[position];
                        AutoAiToolView autoAiToolView = (AutoAiToolView) target;
                        // The view records the tab before its callback runs, so a listener that
                        // reads the view's current tab already sees the new one.
                        autoAiToolView.updateSelectedTab(autoAiTab);
                        kotlin.jvm.functions.Function1 onTabChanged = autoAiToolView.getOnTabChanged();
                        if (onTabChanged != null) {
                            onTabChanged.invoke(autoAiTab);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 2:
                if (tab != null) {
                    int position = tab.position;
                    if (position >= 0) {
                        BottomToolsView bottomToolsView = (BottomToolsView) target;
                        // Same positional mapping, onto EditTool. currentTool is updated even when
                        // no listener is attached, in which case nothing else happens.
                        EditTool editTool = EditTool.values()[position];
                        bottomToolsView.currentTool = editTool;
                        ToolListener toolListener = bottomToolsView.toolListener;
                        if (toolListener != null) {
                            // The listener is assumed to be a ToolSelectionCallback, and any other
                            // ToolListener implementation throws ClassCastException here.
                            ToolSelectionCallback toolSelectionCallback = (ToolSelectionCallback) toolListener;
                            RemoveObjectActivity removeObjectActivity = toolSelectionCallback.activity;
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(removeObjectActivity, "this$0");
                            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editTool, "tool");
                            // Ordinal 0 takes the automatic branch and ordinal 1 the manual
                            // branch. Any higher ordinal changes no views but still reaches the
                            // tool-state and button refresh at the end.
                            int ordinal = editTool.ordinal();
                            if (ordinal != 0) {
                                if (ordinal == 1) {
                                    Bundle bundle = EditorActionHandlerKt.stringBundle("session_id", removeObjectActivity.getSessionId());
                                    com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("REMOVE_OBJECT_CLICK_MANUAL", bundle);
                                    // binding is read again before every use. Each read throws
                                    // through the Kotlin runtime if the property was never
                                    // assigned, so the activity must have set its binding before
                                    // any tab is chosen. The throw null after it is never reached.
                                    RemoveObjectBinding bottomBinding = removeObjectActivity.binding;
                                    if (bottomBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    bottomBinding.bottomToolsView.selectTool(EditTool.MANUAL);
                                    RemoveObjectBinding autoAiBinding = removeObjectActivity.binding;
                                    if (autoAiBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    View autoAiView = autoAiBinding.autoAiToolView;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(autoAiView, "autoAiToolView");
                                    // Manual mode hides the auto AI view and shows the editor,
                                    // the reverse of the automatic branch.
                                    autoAiView.setVisibility(View.GONE);
                                    RemoveObjectBinding editorBinding = removeObjectActivity.binding;
                                    if (editorBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    View editorView = editorBinding.vEditor;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(editorView, "vEditor");
                                    editorView.setVisibility(View.VISIBLE);
                                    // The view model is told only after the views are swapped, so
                                    // the manual editor is already visible when it reacts.
                                    removeObjectActivity.getViewModel().onManualModeSelected();
                                    RemoveObjectBinding tabsBinding = removeObjectActivity.binding;
                                    if (tabsBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    // When the editor's own tab strip is at position 2, the auto
                                    // AI view is moved to its OBJECTS tab so both strips agree.
                                    if (tabsBinding.vEditor.binding.tabLayout.getSelectedTabPosition() == 2) {
                                        RemoveObjectBinding currentTabBinding = removeObjectActivity.binding;
                                        if (currentTabBinding != null) {
                                            currentTabBinding.autoAiToolView.setCurrentTab(AutoAiTab.OBJECTS);
                                        } else {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            throw null;
                                        }
                                    }
                                }
                            } else {
                                RemoveObjectBinding currentTabBinding = removeObjectActivity.binding;
                                if (currentTabBinding != null) {
                                    AutoAiToolView autoAiToolView = currentTabBinding.autoAiToolView;
                                    // If OBJECTS is already current, its change callback is run
                                    // again by hand, since setting the same tab would not fire it;
                                    // any other current tab skips this.
                                    if (autoAiToolView.getCurrentTab() == AutoAiTab.OBJECTS) {
                                        kotlin.jvm.functions.Function1 tabListener = autoAiToolView.getOnTabChanged();
                                        if (tabListener != null) {
                                            tabListener.invoke(autoAiToolView.getCurrentTab());
                                        }
                                    }
                                    Bundle bundle = EditorActionHandlerKt.stringBundle("session_id", removeObjectActivity.getSessionId());
                                    com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("REMOVE_OBJECT_CLICK_AUTO_AI", bundle);
                                    RemoveObjectBinding autoAiBinding = removeObjectActivity.binding;
                                    if (autoAiBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    View autoAiView = autoAiBinding.autoAiToolView;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(autoAiView, "autoAiToolView");
                                    autoAiView.setVisibility(View.VISIBLE);
                                    RemoveObjectBinding editorBinding = removeObjectActivity.binding;
                                    if (editorBinding == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                    View editorView = editorBinding.vEditor;
                                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(editorView, "vEditor");
                                    editorView.setVisibility(View.GONE);
                                    RemoveObjectBinding bottomBinding = removeObjectActivity.binding;
                                    if (bottomBinding != null) {
                                        bottomBinding.bottomToolsView.selectTool(EditTool.AUTO);
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        throw null;
                                    }
                                } else {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    throw null;
                                }
                            }
                            // Runs after either branch and also for ordinals other than 0 and 1,
                            // so tool state and buttons follow the chosen tool in every case that
                            // reaches here.
                            removeObjectActivity.updateToolState();
                            removeObjectActivity.updateButtons();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 3:
                if (tab != null) {
                    int selectedIndex = tab.position;
                    // Negative indexes skip both the layout change and the callback.
                    if (selectedIndex >= 0) {
                        // Index 0 shows the brush group, 1 shows the lasso group and 2 shows only
                        // the slider. Any other non-negative index leaves visibility unchanged but
                        // still refreshes and notifies.
                        if (selectedIndex != 0) {
                            if (selectedIndex == 1) {
                                ManualToolsView manualToolsView = (ManualToolsView) target;
                                ManualToolsBinding binding = manualToolsView.binding;
                                Group brushGroup = binding.brushGroup;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(brushGroup, "brushGroup");
                                brushGroup.setVisibility(View.GONE);
                                Group lassoGroup = binding.lassoGroup;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lassoGroup, "lassoGroup");
                                lassoGroup.setVisibility(View.VISIBLE);
                            } else if (selectedIndex == 2) {
                                ManualToolsView manualToolsView = (ManualToolsView) target;
                                ManualToolsBinding binding = manualToolsView.binding;
                                Group lassoGroup = binding.lassoGroup;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lassoGroup, "lassoGroup");
                                // Index 2 hides the lasso group but does not touch brushGroup,
                                // whose visibility carries over from the previous tab.
                                lassoGroup.setVisibility(View.GONE);
                                ImageView brushPlus = binding.brushPlus;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(brushPlus, "brushPlus");
                                // INVISIBLE keeps the layout space of plus and minus while
                                // the slider stays visible.
                                brushPlus.setVisibility(View.INVISIBLE);
                                ImageView brushMinus = binding.brushMinus;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(brushMinus, "brushMinus");
                                brushMinus.setVisibility(View.INVISIBLE);
                                Slider slider = binding.slider;
                                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(slider, "slider");
                                slider.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ManualToolsView manualToolsView = (ManualToolsView) target;
                            ManualToolsBinding binding = manualToolsView.binding;
                            Group brushGroup = binding.brushGroup;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(brushGroup, "brushGroup");
                            brushGroup.setVisibility(View.VISIBLE);
                            Group lassoGroup = binding.lassoGroup;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(lassoGroup, "lassoGroup");
                            lassoGroup.setVisibility(View.GONE);
                        }
                        // Runs for every non-negative index, after visibility has been set, so
                        // refreshTools sees the new layout.
                        ManualToolsView manualToolsView = (ManualToolsView) target;
                        manualToolsView.refreshTools();
                        kotlin.jvm.functions.Function1 onTabChanged = manualToolsView.getOnTabChanged();
                        if (onTabChanged != null) {
                            // The listener gets the raw index, not an enum; for example, 2 for the
                            // slider layout.
                            onTabChanged.invoke(selectedIndex);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (tab != null) {
                    int position = tab.position;
                    PassportMakerEditorActivity passportMakerEditorActivity = (PassportMakerEditorActivity) target;
                    // Position 0 installs the backdrop controller and 1 the cloth controller on
                    // the same editor view. Other positions change nothing and log nothing.
                    if (position == 0) {
                        passportMakerEditorActivity.getBinding().editorView.setController(passportMakerEditorActivity.backdropController.getValue());
                        // The event is logged with an empty bundle, after the controller swap.
                        com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("PASSPORT_MAKER_EDITOR_CLICK_BACKDROP", new Bundle());
                        return;
                    } else if (position != 1) {
                        return;
                    } else {
                        passportMakerEditorActivity.getBinding().editorView.setController(passportMakerEditorActivity.clothController.getValue());
                        com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("PASSPORT_MAKER_EDITOR_CLICK_CLOTHS", new Bundle());
                    }
                }
                return;
            case 5:
                if (tab != null) {
                    filterIndex = tab.position;
                } else {
                    // With no tab, the menu's default index is used, so a null tab still selects
                    // and shows a filter set.
                    filterIndex = ((FilterMenuView) target).defaultIndex;
                }
                FilterMenuView filterMenuView = (FilterMenuView) target;
                // selectedIndex is stored before the item lookup, so it already holds the new
                // index when the filters are shown.
                filterMenuView.selectedIndex = filterIndex;
                FilterItem filterItem = FilterMenuView.getItems(filterMenuView).get(filterIndex);
                boolean useDefaultFilters = util.ViewHelpers.usesDefaultFilters(filterItem);
                // When usesDefaultFilters is true for the item, the menu's defaultFilters are shown
                // instead of the item's own filters.
                filterMenuView.showFilters(useDefaultFilters ? filterMenuView.defaultFilters : filterItem.filters);
                // onTabUnselected calls the same helper with NORMAL for kind 5. Here it gets BOLD,
                // and only when a real tab exists.
                if (tab != null) {
                    util.ViewHelpers.setTabLabelStyle(tab, Typeface.BOLD);
                    return;
                }
                return;
            case 6:
                if (tab != null) {
                    int categoryIndex = tab.position;
                    // Negative positions skip both the state update and the analytics event.
                    if (categoryIndex >= 0) {
                        EditBackgroundFragment editBackgroundFragment = (EditBackgroundFragment) target;
                        MutableStateFlow stateFlow = editBackgroundFragment.getViewModel().state;
                        // Retry until the state update is applied atomically.
                        while (true) {
                            Object value = stateFlow.getValue();
                            // Each pass builds the copy from the value read in that same pass and
                            // changes only the category index. The event below is logged once, and
                            // only after compareAndSet accepts the copy.
                            if (stateFlow.compareAndSet(value, EditBackgroundState.copy((EditBackgroundState) value, null, null, categoryIndex, null, 0.0f, 0.0f, null, null, false, null, null, null, 4091))) {
                                // Tab text falls back to the empty string, so the bundle always
                                // carries a category_name string.
                                CharSequence text = tab.text;
                                if (text != null) {
                                    tabText = text.toString();
                                }
                                if (tabText == null) {
                                    tabText = "";
                                }
                                Bundle bundle = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair("category_name", tabText));
                                com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("REMOVEBG_EDITBG_CLICK_CATEGORY", bundle);
                                return;
                            }
                        }
                    }
                }
                return;
            case 7:
                if (tab != null) {
                    int position = tab.position;
                    RemoveBackgroundMainEditorFragment removeBackgroundMainEditorFragment = (RemoveBackgroundMainEditorFragment) target;
                    RemoveBackgroundViewModel viewModel = removeBackgroundMainEditorFragment.getViewModel();
                    // The position indexes BrushMode directly. Tab order must match the enum's
                    // constants, and the position must lie within them, or
                    // ArrayIndexOutOfBoundsException is thrown.
                    BrushMode brushMode = BrushMode.values()[position];
                    // Only dereferences the view model, so a null model throws
                    // NullPointerException before any state is touched.
                    viewModel.getClass();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(brushMode, "brushMode");
                    MutableStateFlow stateFlow = viewModel.state;
                    // Retry until the state update is applied atomically.
                    while (true) {
                        Object value = stateFlow.getValue();
                        // Only the brush mode differs from the value just read. The loop exits
                        // only when compareAndSet accepts this copy, so a rejected attempt is rebuilt from a
                        // fresh read.
                        if (stateFlow.compareAndSet(value, EditorState.copy((EditorState) value, null, null, null, null, null, brushMode, null, false, null, 479))) {
                            return;
                        }
                    }
                }
                return;
            case 8:
                if (tab != null) {
                    int categoryIndex = tab.position;
                    if (categoryIndex >= 0) {
                        // Mirrors kind 6, but on the sky wizard view model's state.
                        SkyWizardActivity skyWizardActivity = (SkyWizardActivity) target;
                        MutableStateFlow stateFlow = skyWizardActivity.getViewModel().state;
                        // Retry until the state update is applied atomically.
                        while (true) {
                            Object value = stateFlow.getValue();
                            // Only the category index differs from the value read in this pass.
                            // The analytics event follows only after compareAndSet accepts the copy.
                            if (stateFlow.compareAndSet(value, SkyWizardState.copy((SkyWizardState) value, null, null, null, categoryIndex, null, 0.0f, 0.0f, null, null, null, false, false, null, 8183))) {
                                // The text is read only after the state is committed, so the event
                                // reports the category that was stored.
                                CharSequence text = tab.text;
                                if (text != null) {
                                    tabText = text.toString();
                                }
                                // String.valueOf turns the tab text into the value of
                                // effect_category_name.
                                Bundle bundle = androidx.core.os.BundleKt.bundleOf(new kotlin.Pair("effect_category_name", String.valueOf(tabText)));
                                com.google.firebase.analytics.AnalyticsKt.getAnalytics(com.google.firebase.Firebase.INSTANCE).logEvent("SKY_EDITOR_CLICK_EFFECT_CATEGORY", bundle);
                                return;
                            }
                        }
                    }
                }
                return;
            default:
                // Kinds outside 0 through 8 land here, for example 9; a null tab does nothing.
                if (tab != null) {
                    int position = tab.position;
                    SnapBgEditorViewModel viewModel = ((SnapBgRemoveBackgroundMainEditorActivity) target).getViewModel();
                    // Same positional BrushMode mapping and range rule as kind 7, applied to the
                    // snap background view model.
                    BrushMode brushMode = BrushMode.values()[position];
                    viewModel.getClass();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(brushMode, "brushMode");
                    MutableStateFlow stateFlow = viewModel.state;
                    // Retry until the state update is applied atomically.
                    while (true) {
                        Object value = stateFlow.getValue();
                        // The same copy as kind 7: only brushMode changes, and no analytics event
                        // follows the accepted update.
                        if (stateFlow.compareAndSet(value, EditorState.copy((EditorState) value, null, null, null, null, null, brushMode, null, false, null, 479))) {
                            return;
                        }
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Reselecting the current tab is ignored for every kind. For example, tapping an already
     * selected filter tab does not show its filters again.
     */
    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
