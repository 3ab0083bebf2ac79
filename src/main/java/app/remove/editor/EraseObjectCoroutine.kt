package app.remove.editor

import android.graphics.Bitmap
import editor.EraseResult
import items.EditAction
import app.image.ComposeBitmapCoroutine
import app.image.CropTransparentCoroutine
import app.image.EraseObjectTask
import kotlinx.coroutines.Dispatchers
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.network.model.EraseObjectResponse
import util.peekOrNull

class EraseObjectCoroutine(
    private val viewModel: EraseEditorViewModel,
    private val sourceBitmap: Bitmap?,
    private val maskBitmap: Bitmap?,
    private val maskIds: List<String>,
    private val allowDetail: Boolean,
    private val allowOverlay: Boolean
) {
    suspend fun run() {
        val onComplete = EditorTask.ERASE_OBJECT
        // When this check on the context fails, retry runs with 1600 and no request is sent.
        if (!util.AppHelpers.isNetworkAvailable(viewModel.context)) {
            viewModel.retry(1600, onComplete)
        } else {
            val context = sourceBitmap
            val bounds = viewModel.sourceImage.bitmap.value
            // The background crop needs both the passed bitmap and the current source image;
            // otherwise no background is sent.
            val bitmap = if (context != null && bounds != null) {
                val dispatcher = Dispatchers.IO
                kotlinx.coroutines.withContext(dispatcher) {
                    val coroutine = CropTransparentCoroutine(context, bounds.getWidth(), bounds.getHeight())
                    coroutine.run()
                }
            } else null

            val bitmap2 = viewModel.sourceImage.bitmap.value
            // With no source image there is no overlay; with no mask the source image itself is
            // sent.
            val bitmap3 = if (bitmap2 == null) null else {
                val paintBitmap = maskBitmap
                if (paintBitmap != null) {
                    val dispatcher = Dispatchers.IO
                    kotlinx.coroutines.withContext(dispatcher) {
                        val coroutine = ComposeBitmapCoroutine(viewModel.preferences, paintBitmap, bitmap2)
                        coroutine.run()
                    }
                } else {
                    bitmap2
                }
            }

            // With a mask bitmap the session id is empty; otherwise the EditAction's id is used,
            // falling back to the view model's.
            val sessionId = if (maskBitmap == null) {
                val liveSession = viewModel.selectionStore.items.peekOrNull() as EditAction?
                liveSession?.sessionId ?: viewModel.getSessionId()
            } else ""

            // The label is only sent for a mask session that is not applied yet
            val maskLabel = if (maskBitmap == null) {
                (viewModel.selectionStore.items.peekOrNull() as EditAction?)?.takeIf { !it.applied }?.maskLabel
            } else null

            val prefs = viewModel.preferences
            val uiState = viewModel.selectionFlow.value
            // Counts as mask drawing only when drawing is enabled and a drawing exists.
            val isMask = uiState.isMaskDrawingEnabled && uiState.hasMaskDrawing
            val cachedSession = viewModel.cachedSessionId ?: ""
            val maskIdsFinal = maskIds
            val selectedRatio = uiState.watermarkChoice ?: emptyList()
            val customRatios = viewModel.customRatios

            // Detail and overlay URLs are sent only when allowed, not yet applied and non-empty;
            // otherwise null.
            val detailUrl = uiState.detailUrl.takeIf {
                allowDetail && !uiState.detailApplied && it != null && it.isNotEmpty()
            }
            val overlayUrl = uiState.overlayUrl.takeIf {
                allowOverlay && !uiState.overlayApplied && it != null && it.isNotEmpty()
            }

            val responseResult = kotlinx.coroutines.withContext(Dispatchers.IO) {
                val task = EraseObjectTask(
                    sessionId = sessionId,
                    bitmap3,
                    prefs,
                    maskLabel,
                    bitmap,
                    detailUrl,
                    overlayUrl,
                    isMask,
                    cachedSession,
                    selectedRatio,
                    emptyList(),
                    maskIdsFinal,
                    customRatios
                )
                task.run()
            }

            // Results that are neither Error nor Success are ignored.
            if (responseResult is CustomResult.Error) {
                viewModel.retry(responseResult.errorCode, onComplete)
            } else if (responseResult is CustomResult.Success<*>) {
                val data = responseResult.data as EraseResult
                val responseData: EraseObjectResponse = data.response
                val sessionIdFromResp = responseData.sessionId
                // Only the first session id received is cached; later responses never overwrite
                // it.
                if (sessionIdFromResp != null && viewModel.cachedSessionId == null) {
                    viewModel.cachedSessionId = sessionIdFromResp
                }
                val creditInfo = data.resultBitmap
                // A null result bitmap is not emitted, but onEraseResponse still runs.
                if (creditInfo != null) {
                    viewModel.resultBitmap.emit(creditInfo)
                }
                viewModel.onEraseResponse(responseData, data.masks, allowDetail, allowOverlay)
                viewModel.logFirstProcessedImage()
            }
        }
    }
}
