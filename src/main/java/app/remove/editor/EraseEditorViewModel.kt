/*
 * Drives an erase editor: on creation it starts jobs that observe the app settings and set up the
 * editor, plus an optional on-device text detection job, and its methods launch further jobs for
 * loading, object detection, erasing and saving. Every job except the unlock job receives this
 * view model and works through its shared flows and flags. Selection data lives in selectionFlow
 * and screen state in uiState; both are changed by compare-and-set loops or update, so concurrent
 * writers do not drop each other's changes. Each erase response is pushed onto the selection
 * store's undo stack, and the analytics ids are read from that stack's top.
 */
package app.remove.editor

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import androidx.lifecycle.viewModelScope

import base.BaseEditorViewModel

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

import app.image.AppDependencies
import app.image.ImageUtils
import core.RemoteConfigs
import app.image.SelectionStacks

import dispatch.AppDispatchers

import items.EditAction

import java.util.ArrayList

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import app.image.TextDetection
import app.image.WireDetection
import detection.DetectionResult
import ixvelio.app.remove.network.model.CustomResult

import ixvelio.app.remove.data.OneDeviceConfig
import ixvelio.app.remove.data.SaveImageResult
import ixvelio.app.remove.network.model.EraseObjectResponse
import ixvelio.app.remove.repository.SubscriptionRepository

import uistate.EraseUiState

import util.peekOrNull

/**
 * ViewModel for the Remove Object feature.
 */
class EraseEditorViewModel(
    private val editorRepository: ImageUtils,
    private val subscriptionRepository: SubscriptionRepository,
    val context: Context,
    private val dispatchers: AppDispatchers,
    val preferences: AppDependencies,
    val selectionStore: SelectionStacks
) : BaseEditorViewModel(editorRepository, subscriptionRepository, context, dispatchers) {

    /**
     * Screen-level state; setUiState replaces it whole rather than copying fields.
     */
    val uiState = MutableStateFlow<EraseUiState>(EraseUiState.Idle)
    /**
     * Starts from an empty RemoveObjectUiState, and in this file it is only ever changed through
     * copy, so fields that are not named keep their values.
     */
    val selectionFlow = MutableStateFlow(
        RemoveObjectUiState(null, emptyList(), false, false, null, null, false, false, false, false)
    )
    /**
     * With no replay or buffer, emit waits for current collectors, and a collector that subscribes
     * later never sees earlier snapshots.
     */
    val selectionEventFlow = MutableSharedFlow<Collection<Any?>>()
    val events = selectionEventFlow.asSharedFlow()
    /**
     * Grows by each erase's masks and is not cleared here, so duplicates are kept; erasedMaskIds
     * filters it down to its String entries.
     */
    val erasedIds: ArrayList<Any?> = arrayListOf()

    private val _removedObjectResult = MutableStateFlow<EditAction?>(null)
    val removedObjectResult = _removedObjectResult.asStateFlow()

    var editorArgs: EditorArgs? = null
    var saveImageResult: SaveImageResult? = null

    var isProcessing = false
    var isFirstProcessSuccess = true
    var isFirstLoadNewFeatureEditor = true
    var isFirstLoadImage = true

    /**
     * Stays null unless the remote config enables text detection in init.
     */
    var textDetectionJob: Job? = null

    var loadJob: Job? = null
    var showImageJob: Job? = null
    /**
     * Set once by cacheSessionId; it also serves as the fallback id when the undo history is
     * empty.
     */
    var cachedSessionId: String? = null

    /** The ids erased so far, which an erase leaves out. */
    val erasedMaskIds: List<String> get() = erasedIds.filterIsInstance<String>()

    /**
     * The current image: the loaded one, then each erase's or history step's. It is the edited image itself,
     * which the erase composes and the save keeps.
     */
    val resultBitmap get() = sourceImage.bitmap

    val imageRepository get() = preferences
    /**
     * Delegates to saveImageResult through a property reference, so both names read and write the
     * same field.
     */
    var saveResult by ::saveImageResult

    var isFirstClickSave = true
    var isSaving = false
    var isFirstSaveSuccess = true
    var textDetector: TextDetector? = null
    var savingJob: Job? = null

    /**
     * Order matters: the settings observer and the editor init job start first, and the text
     * detection job starts only when the remote config flag passes AppHelpers.isTrue. That job
     * runs on Dispatchers.IO, and its handle is kept so it can be reached later.
     */
    init {
        viewModelScope.launch(block = ObserveEditorStateJob(this))
        viewModelScope.launch(block = EditorInitJob(this))
        val textDetection: OneDeviceConfig.TextDetection? = RemoteConfigs.oneDeviceConfig().textDetection
        if (util.AppHelpers.isTrue(textDetection?.enable)) {
            textDetectionJob = viewModelScope.launch(kotlinx.coroutines.Dispatchers.IO, block = TextDetectionJob(this))
        }
    }

    /** Get current image ID from the active editor session. */
    fun getImageId(): String {
        // With history, this returns the top undo step's imageId, or "" when that step has none;
        // without history it returns cachedSessionId, or "".
        val history = selectionStore
        return if (history.hasHistory()) {
            history.undoStack.peekOrNull()?.imageId ?: ""
        } else cachedSessionId ?: ""
    }

    /** Get current session ID from the active editor session. */
    fun getSessionId(): String {
        val history = selectionStore
        // The same lookup as getImageId, but it returns the top step's sessionId.
        return if (history.hasHistory()) {
            history.undoStack.peekOrNull()?.sessionId ?: ""
        } else cachedSessionId ?: ""
    }

    fun clearSelection() {
        val flow = selectionFlow
        var old: RemoveObjectUiState
        // Retries until no other writer has changed the value between the read and the write; only
        // hasSelection is cleared.
        do { old = flow.value }
        while (!flow.compareAndSet(old, old.copy(hasSelection = false)))
    }

    fun loadImage() {
        val bundle = Bundle()
        Firebase.analytics.logEvent("EDITOR_LOAD_IMAGE", bundle)
        // The new job's handle replaces the one in loadJob; an earlier load is not cancelled here.
        loadJob = viewModelScope.launch(block = LoadImageJob(this))
    }

    fun save(quality: MaskQuality, restoreMask: Bitmap?) {
        // Both ids are read before the job starts, so the event records the history as it stands
        // at the moment of the click.
        val sessionId = getSessionId()
        val imageId = getImageId()
        val bundle = Bundle()
        bundle.putString("session_id", sessionId)
        bundle.putString("image_id", imageId)
        Firebase.analytics.logEvent("REMOVE_OBJECT_CLICK_SAVE", bundle)
        viewModelScope.launch(block = SaveImageJob(this, quality, restoreMask))
    }

    fun processIfOnline() {
        val state = selectionFlow.value
        // Detection runs only while no objects are known yet; null and an empty list are treated
        // the same.
        if (!state.detectedObjects.isNullOrEmpty()) return
        // No network connection
        if (!util.AppHelpers.isNetworkAvailable(context)) { setUiState(EraseUiState.NoNetwork); return }

        // The start time is passed to DetectObjectsJob as a Double of epoch milliseconds.
        val startMillis = System.currentTimeMillis().toDouble()
        viewModelScope.launch(block = DetectObjectsJob(this, startMillis))
    }

    fun removeSelectedObjects(
        selectedIds: List<*>,
        selectedTypes: List<*>,
        brushMask: Bitmap?,
        restoreMask: Bitmap?,
        withText: Boolean,
        withWire: Boolean
    ) {
        val sessionId = getSessionId()
        val imageId = getImageId()
        // The mode depends only on whether a brush mask was given; for example, a null brushMask
        // with ids ["a","b"] is logged as AutoAI.
        val mode = if (brushMask != null) "Brush" else "AutoAI"
        val bundle = Bundle()
        bundle.putString("session_id", sessionId)
        bundle.putString("image_id", imageId)
        bundle.putString("mode", mode)
        // Types are joined with commas and cut to 100 characters, the Firebase Analytics limit for
        // parameter values; for example, person and car become "person,car".
        val removedTypes = selectedTypes.joinToString(",").take(100)
        bundle.putString("removed_object_types", removedTypes)
        Firebase.analytics.logEvent("REMOVE_OBJECT_CLICK_REMOVE", bundle)
        viewModelScope.launch(
            block = RemoveObjectsJob(this, brushMask, restoreMask, selectedIds, withText, withWire)
        )
    }

    fun setUiState(state: EraseUiState) {
        val flow = uiState
        var old: EraseUiState
        do { old = flow.value }
        // The new state does not depend on the old one, so this loop acts as a plain assignment
        // that retries only when a concurrent write slips in between the read and the
        // compare-and-set.
        while (!flow.compareAndSet(old, state))
    }

    fun onManualModeSelected() = clearSelection()

    /** Stops the running save and its pending retry. */
    fun onSaveCancelled() {
        // Cancels both the running save and the retry scheduled through the base class's
        // delayedAction before the screen returns to Idle.
        savingJob?.cancel()
        delayedAction?.cancel()
        setUiState(EraseUiState.Idle)
    }

    suspend fun onEraseResponse(response: EraseObjectResponse, masks: List<*>, withText: Boolean, withWire: Boolean) =
        handleEraseResponse(this, response, masks, withText, withWire)

    fun logFirstProcessedImage() = Companion.logFirstProcessedImage(this)

    /** A history step's image (base64) or an image file. */
    fun decodeBitmap(image: String): Bitmap? = util.DataHelpers.decodeBitmap(context, image)

    /** The session's current image; it throws when there is none. */
    fun loadResultBitmap(): Bitmap = ImageUtils.loadBitmap(ImageUtils.getCurrentImagePath()) ?: error("No image to edit")

    /** The text mask, once: empty when the on-device check or the backend finds no text. */
    suspend fun generateAutoAiText() {
        // If the on-device check fails, the backend is never called and the text result becomes ""
        // so that waiting code sees that detection has finished.
        if (!TextDetectionCheck(this).check()) return selectionFlow.update { it.copy(autoAiTextResult = "") }
        detect(EditorTask.DETECT_TEXT, TextDetection(getSessionId(), preferences)::invoke) { state, mask -> state.copy(autoAiTextResult = mask) }
    }

    /** The wire mask, once: empty when the backend finds no wire. */
    suspend fun generateAutoAiWire() =
        detect(EditorTask.DETECT_WIRE, WireDetection(getSessionId(), preferences)::invoke) { state, mask -> state.copy(autoAiWireResult = mask) }

    private suspend fun detect(task: EditorTask, call: suspend () -> CustomResult<*>, put: (RemoveObjectUiState, String) -> RemoveObjectUiState) {
        // The backend call runs on the base class's io dispatcher; an error goes to retry with its
        // code and task, and the selection state stays untouched.
        val result = withContext(io) { call() }
        if (result is CustomResult.Error) return retry(result.errorCode, task)
        // A success whose data is not a DetectionResult throws ClassCastException here.
        val found = (result as CustomResult.Success<*>).data as DetectionResult
        cacheSessionId(found.sessionId)
        // Stores the mask only when something was found and "" otherwise; for example, found=false
        // with mask "m" still stores "".
        selectionFlow.update { put(it, if (found.found) found.mask.orEmpty() else "") }
    }

    /** Switches Super Erase on: the unlocked flag is written, and the settings bring it into the state. */
    suspend fun enableSuperErase() = MarkSuperEraseUnlockedJob()(viewModelScope)

    /** Keeps the first session id the backend gives. */
    fun cacheSessionId(sessionId: String?) {
        // First non-null value wins: "s1" and then "s2" leaves "s1".
        if (sessionId != null && cachedSessionId == null) cachedSessionId = sessionId
    }

    /** Saves again after a failed save (the restore mask is not kept). */
    inner class RetrySaveAction(private val quality: MaskQuality) : () -> Unit {
        /**
         * An inner class, so it launches in this view model's scope; the retry saves without the
         * restore mask.
         */
        override fun invoke() {
            viewModelScope.launch(block = SaveImageJob(this@EraseEditorViewModel, quality, null))
        }
    }

    /**
     * Hands the base class the same repository that was given to the constructor.
     */
    override fun imageUtils(): ImageUtils = editorRepository

    override fun subscriptionRepository(): SubscriptionRepository = subscriptionRepository

    companion object {
        fun logFirstProcessedImage(viewModel: EraseEditorViewModel) {
            // Logs only once for each view model, because the flag is cleared right after the
            // event is sent.
            if (viewModel.isFirstProcessSuccess) {
                val bundle = Bundle()
                bundle.putString("session_id", viewModel.getSessionId())
                Firebase.analytics.logEvent("FIRST_TIME_PROCESSED_IMAGE", bundle)
                viewModel.isFirstProcessSuccess = false
            }
        }

        suspend fun handleEraseResponse(
            viewModel: EraseEditorViewModel,
            response: EraseObjectResponse,
            masks: List<*>,
            withText: Boolean,
            withWire: Boolean
        ) {
            val editedImage = response.editedImage
            val sessionId = response.sessionId ?: ""
            val resultSessionId = response.resultSessionId
            // An edit counts as finished only when resultSessionId is non-null and non-empty: null
            // or "" gives false, while "r1" gives true.
            val isFinished = !(resultSessionId == null || resultSessionId.length == 0)
            val step = EditAction(editedImage?.image, editedImage?.mask, sessionId, response.resultSessionId,
                editedImage?.imageId, masks, isFinished, withWire, withText)

            val history = viewModel.selectionStore
            history.undoStack.push(step)
            // A new edit makes earlier redo steps invalid, so the redo stack is cleared after the
            // push.
            history.redoStack.clear()
            viewModel.erasedIds.addAll(masks)
            // Emits a copy, so collectors are not affected when later erases add more ids.
            viewModel.selectionEventFlow.emit(viewModel.erasedIds.toList())
            viewModel.isProcessing = false

            val flow = viewModel.selectionFlow
            var old: RemoveObjectUiState
            // canUndo and canRedo are read after the push, so the undo button reflects the new
            // step.
            do { old = flow.value } while (!flow.compareAndSet(old,
                old.copy(canUndo = history.canUndo(), canRedo = history.canRedo())))

            // Processed is set last, after the history, the flags and the selection have all been
            // updated.
            viewModel.setUiState(EraseUiState.Processed)
        }
    }
}
