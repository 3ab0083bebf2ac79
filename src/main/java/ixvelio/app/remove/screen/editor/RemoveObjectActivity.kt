/*
 * Wires the editor's views to EraseEditorViewModel and mirrors its state back onto them. onCreate
 * checks for an image, hooks each view callback to a handler object given this activity, syncs the
 * pad's tool and subscribes to the view model. It asks for the image only when the view model has
 * no arguments yet. Slices of selectionFlow drive the pad's masks, the object list and the Super
 * Erase switch, and each change refreshes Remove. uiState brings one-shot events that go back to
 * Idle once handled, and retryRequest offers a retry dialog.
 */
package ixvelio.app.remove.screen.editor

import ads.AdManager
import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import app.image.ImageUtils
import app.remove.editor.EditorActionHandler
import app.remove.editor.EditorArgs
import app.remove.editor.EditorTask
import app.remove.editor.EraseEditorViewModel
import app.remove.editor.MaskSelectionHandler
import app.remove.editor.RemoveObjectUiState
import app.remove.editor.RevertPopupActions
import app.remove.editor.redoHistory
import app.remove.editor.showImage
import app.remove.editor.undoHistory
import util.AppHelpers
import databinding.RemoveObjectBinding
import editor.ToolSelectionCallback
import flowext.collectWithLifecycle
import ixvelio.app.remove.R
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import tools.AutoAiTab
import tools.EditTool
import uistate.EraseUiState

/**
 * The Remove Object editor: the image it is given (ACTION_SEND's stream or ACTION_EDIT's data) on the pad, the
 * Auto-AI tabs (objects, text, wires), the manual brush, lasso and restore, remove, undo, redo, revert, save and
 * Super Erase. It registers the editor's handlers and follows the view model.
 */
class RemoveObjectActivity : FragmentActivity() {
    /**
     * Assigned only after an image uri is found; when onCreate finishes early it stays unset.
     */
    lateinit var binding: RemoveObjectBinding
    val viewModel: EraseEditorViewModel by viewModel()
    val adManager: AdManager by inject()
    /**
     * Registered as a field because result launchers must be registered before the activity
     * starts; its result is ignored.
     */
    val purchaseLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    /**
     * Kept on the activity, not the view model, so a recreated activity starts at false and
     * replays the starting tab.
     */
    private var imageShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent's data wins over the shared stream; with neither, the activity finishes
        // before inflating any view.
        val uri = intent.data ?: AppHelpers.sharedImageUri(intent) ?: return finish()
        binding = RemoveObjectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Inside binding.apply, this is the binding, so the handlers reach the activity through
        // this name.
        val activity = this
        binding.apply {
            back.setOnClickListener { onBackPressed() }
            // Launched in the view model's scope, so an undo or redo keeps running if the activity
            // is recreated.
            undo.setOnClickListener { viewModel.viewModelScope.launch { viewModel.undoHistory() } }
            redo.setOnClickListener { viewModel.viewModelScope.launch { viewModel.redoHistory() } }
            revert.setOnClickListener {
                popup(R.string.revert_message, R.string.revert, RevertPopupActions(activity, 1), RevertPopupActions(activity, 2))
            }
            save.setOnClickListener { RevertPopupActions(activity, 3)() }
            cancelSave.setOnClickListener { RevertPopupActions(activity, 9)() }
            remove.setOnClickListener { remove() }
            // The handlers of one class differ only by their number argument, which picks the
            // action each runs.
            autoAiToolView.onTabChanged = EditorActionHandler(activity, 0)
            vEditor.onBrushTypeChanged = EditorActionHandler(activity, 1)
            vEditor.onTabChanged = EditorActionHandler(activity, 2)
            vEditor.onBrushSizeChanged = MaskSelectionHandler(activity, 3)
            superEraseSwitch.onSuperEraseClick = EditorActionHandler(activity, 4)
            maskSelectionView.onMaskClick = MaskSelectionHandler(activity, 0)
            maskSelectionView.onMasksClick = MaskSelectionHandler(activity, 1)
            padView.toggleMaskSelect = MaskSelectionHandler(activity, 2)
            padView.onBrushChange = RevertPopupActions(activity, 0)
            padView.setMiniMapView(miniMap)
            bottomToolsView.toolListener = ToolSelectionCallback(activity)
        }
        // Runs before observe so that the pad's tool and the list's ticks match the bottom tool
        // before any state arrives.
        updateToolState()
        observe()
        // The view model outlives recreation; arguments that are already set mean the image was
        // requested before and is not loaded again.
        if (viewModel.editorArgs == null) {
            viewModel.editorArgs = EditorArgs(uri)
            viewModel.loadImage()
        }
    }

    /**
     * Back does not leave at once: it asks first, and each answer runs a RevertPopupActions.
     */
    @Deprecated("The back popup asks first.")
    override fun onBackPressed() =
        popup(R.string.back_message, android.R.string.ok, RevertPopupActions(this, 4), RevertPopupActions(this, 5))

    private fun popup(message: Int, ok: Int, onOk: () -> Unit, onCancel: () -> Unit) {
        // The flag is raised before the dialog shows. The dismiss listener runs after either
        // button and after cancelling from outside alike.
        viewModel.selectionFlow.update { it.copy(isPopupShown = true) }
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(ok) { _, _ -> onOk() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .setOnDismissListener { RevertPopupActions(this, 6)() }
            .show()
    }

    private fun observe() {
        // Each new bitmap replaces the pad's image; only the first one also starts the current
        // Auto-AI tab.
        collectWithLifecycle(viewModel.resultBitmap.filterNotNull(), this) { image ->
            binding.padView.setImageBitmap(image)
            // Once the image shows, the chosen Auto-AI tab starts as if tapped.
            if (!imageShown) binding.autoAiToolView.run { onTabChanged?.invoke(currentTab) }
            imageShown = true
        }
        // A null list leaves the loader, the pad and the list as they were.
        follow({ it.detectedObjects }) { objects ->
            if (objects != null) {
                binding.autoAiToolView.setLoadingVisibility(false)
                binding.padView.setDetectedObjects(objects)
                binding.maskSelectionView.setMasks(objects)
            }
        }
        // The pad keeps its last text mask when the new one is null or empty; only the mask's
        // visibility follows the new state.
        follow({ it.autoAiTextResult to it.hasAnyFlagged }) { (mask, erased) ->
            mask?.takeIf { it.isNotEmpty() }?.let(binding.padView::setTextMask)
            binding.padView.setTextMaskVisibility(!mask.isNullOrEmpty() && !erased)
        }
        follow({ it.autoAiWireResult to it.hasAnyLocked }) { (mask, erased) ->
            mask?.takeIf { it.isNotEmpty() }?.let(binding.padView::setWireMask)
            binding.padView.setWireMaskVisibility(!mask.isNullOrEmpty() && !erased)
        }
        // setSuperEraseChecked never calls onSuperEraseClick, since only a tap reaches toggle, so
        // this cannot loop back into the view model.
        follow({ it.isMaskDrawingEnabled && it.hasMaskDrawing }) { binding.superEraseSwitch.setSuperEraseChecked(it) }
        // setMasks builds fresh boxes, so all ticks in the list clear here and the erased objects
        // drop out.
        collectWithLifecycle(viewModel.events, this) { erased ->
            val ids = erased.map { it.toString() }
            binding.padView.binding.snapView.ignoredMaskIds = ids
            binding.padView.binding.snapView.invalidate()
            binding.maskSelectionView.setMasks(viewModel.selectionFlow.value.detectedObjects.orEmpty().filter { it.requiredMaskId !in ids })
        }
        collectWithLifecycle(viewModel.uiState, this) { onUiState(it) }
        // A retry request pairs an error code with the task to run again.
        collectWithLifecycle(viewModel.retryRequest.filterNotNull(), this) { (code, task) -> offerRetry(code, task) }
    }

    /**
     * distinctUntilChanged makes the action run only when its slice changes; Remove is then
     * refreshed because it reads the same state.
     */
    private fun <T> follow(part: (RemoveObjectUiState) -> T, action: (T) -> Unit) =
        collectWithLifecycle(viewModel.selectionFlow.map(part).distinctUntilChanged(), this) {
            action(it)
            updateButtons()
        }

    private fun onUiState(state: EraseUiState) {
        // The loading view shows only for LoadingEmpty and hides for every other state.
        binding.loadingView.visibility = if (state is EraseUiState.LoadingEmpty) View.VISIBLE else View.GONE
        when (state) {
            EraseUiState.NoNetwork -> {
                binding.autoAiToolView.setLoadingVisibility(false)
                toast(R.string.no_internet)
            }
            EraseUiState.SaveError -> toast(R.string.error_message)
            // The toast appears only when the view model holds a save result.
            EraseUiState.SavedEvent -> if (viewModel.saveImageResult != null) toast(R.string.saved)
            EraseUiState.Processed -> clearEdits()
            EraseUiState.ResetEvent -> {
                clearEdits()
                // A reset clears the edits, then shows the image at the original path again.
                viewModel.viewModelScope.launch { viewModel.showImage(ImageUtils.getOriginalImagePath()) }
            }
            else -> {}
        }
        updateToolbar()
        // Each event is handled once.
        if (state != EraseUiState.Idle && state !is EraseUiState.LoadingEmpty) viewModel.setUiState(EraseUiState.Idle)
    }

    /** After an erase or a revert: no selection and no strokes. */
    private fun clearEdits() {
        // The same ids are unticked on the pad and in the list so the two agree.
        // onSelectionChanged then writes hasSelection as false.
        val selected = binding.padView.selectedIds
        binding.padView.setMaskIdsSelected(selected, false)
        binding.maskSelectionView.setMasksSelected(selected, false)
        binding.padView.clearBrushes()
        onSelectionChanged()
    }

    private fun offerRetry(code: Int, task: EditorTask) {
        // Cleared first, so a later collection, which skips nulls, does not show this dialog
        // again.
        viewModel.retryRequest.value = null
        binding.autoAiToolView.setLoadingVisibility(false)
        AlertDialog.Builder(this)
            .setMessage(if (code == 1600) R.string.no_internet else R.string.error_message)
            .setPositiveButton(R.string.try_again) { _, _ ->
                // The detections are those of the Auto-AI tabs, in their order.
                if (task == EditorTask.ERASE_OBJECT) remove() else binding.autoAiToolView.onTabChanged?.invoke(AutoAiTab.values()[task.ordinal])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Erases what the tool shows: the selected objects, the text or the wires in Auto, the strokes in Manual. */
    private fun remove() {
        val pad = binding.padView
        // Example: in Auto on the Text tab, no ids, no types and no brush go out and only the text
        // flag is true. In Manual the tab is null, so all three flags are false and the brush
        // bitmap is sent.
        val manual = binding.bottomToolsView.currentTool == EditTool.MANUAL
        val tab = if (manual) null else binding.autoAiToolView.currentTab
        val objects = tab == AutoAiTab.OBJECTS
        viewModel.removeSelectedObjects(
            if (objects) pad.selectedIds else emptyList<String>(),
            if (objects) pad.selectedObjectTypes else emptyList<String>(),
            if (manual) pad.brushBitmap else null,
            pad.restoreMaskBitmap,
            tab == AutoAiTab.TEXT,
            tab == AutoAiTab.WIRE,
        )
    }

    private fun toast(text: Int) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

    /**
     * Gives the handler objects the view model's session id.
     */
    fun getSessionId(): String = viewModel.getSessionId()

    fun updateToolbar() {
        val history = viewModel.selectionStore
        // Revert follows the same condition as undo: both need some history.
        binding.undo.isEnabled = history.hasHistory()
        binding.redo.isEnabled = history.canRedo()
        binding.revert.isEnabled = history.hasHistory()
        updateButtons()
    }

    fun updateToolState() {
        val pad = binding.padView
        // Example for the next step: with four detected objects and two still selected on the pad,
        // only the other two are unticked.
        pad.setCurrentTool(binding.bottomToolsView.currentTool)
        // The list keeps no tick that the pad's selection lost (a switch to Manual clears it).
        binding.maskSelectionView.setMasksSelected(pad.binding.snapView.detectedObjects.keys.map { it.requiredMaskId } - pad.selectedIds.toSet(), false)
    }

    /** Remove is enabled while the tool has something to erase. */
    fun updateButtons() {
        val pad = binding.padView
        val state = viewModel.selectionFlow.value
        // In Manual, Remove follows whether the pad has a stroke to undo.
        binding.remove.isEnabled = if (binding.bottomToolsView.currentTool == EditTool.MANUAL) pad.canUndo() else {
            when (binding.autoAiToolView.currentTab) {
                AutoAiTab.OBJECTS -> pad.selectedIds.isNotEmpty()
                // Text and Wire need a non-empty mask whose flag is still false.
                AutoAiTab.TEXT -> !state.autoAiTextResult.isNullOrEmpty() && !state.hasAnyFlagged
                AutoAiTab.WIRE -> !state.autoAiWireResult.isNullOrEmpty() && !state.hasAnyLocked
            }
        }
    }

    /**
     * Mask and selection changes both just recompute whether Remove is enabled.
     */
    fun onMasksUpdated() = updateButtons()

    fun onMaskSelectionChanged() = updateButtons()

    /**
     * Only collectors whose slice includes hasSelection react to this update.
     */
    fun onSelectionChanged() = viewModel.selectionFlow.update { it.copy(hasSelection = binding.padView.selectedIds.isNotEmpty()) }
}
