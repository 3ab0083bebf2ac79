/*
 * Runs a single erase request and feeds the result back into the view model. Without a network
 * connection it only calls retry with code 1600. Otherwise it prepares the inputs, doing the heavy
 * bitmap work on the IO dispatcher: a cropped brush, a preview (the source image, or the source
 * composed with the restore mask), a session id, an optional mask base, and the text and wire
 * masks. It then sends them all through EraseObjectTask, also on IO. An error result goes back to
 * retry with the server's code, while a success updates the cached session id, the result bitmap
 * and the editor state.
 */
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

/**
 * A non-null restoreMask switches the request into restore mode, in which the session id is sent
 * empty and no mask base is sent. The two flags only allow the text and wire masks to be sent; the
 * current UI state still decides whether each one goes.
 */
class EraseObjectCoroutine(
    private val viewModel: EraseEditorViewModel,
    private val brushMask: Bitmap?,
    private val restoreMask: Bitmap?,
    private val maskIds: List<String>,
    private val withText: Boolean,
    private val withWire: Boolean
) {
    suspend fun run() {
        val task = EditorTask.ERASE_OBJECT
        // No request is built in this case, so none of the masks or bitmaps below are touched.
        if (!util.AppHelpers.isNetworkAvailable(viewModel.context)) {
            viewModel.retry(1600, task)
        } else {
            val brush = brushMask
            val image = viewModel.sourceImage.bitmap.value
            // The brush crop needs both the passed brush and the current source image;
            // otherwise no brush is sent.
            val croppedBrush = if (brush != null && image != null) {
                kotlinx.coroutines.withContext(Dispatchers.IO) {
                    CropTransparentCoroutine(brush, image.width, image.height).run()
                }
            } else null

            val source = viewModel.sourceImage.bitmap.value
            // When there is no source image the preview is null, and the request is sent without
            // one.
            val preview = if (source == null) null else {
                val restore = restoreMask
                if (restore != null) {
                    kotlinx.coroutines.withContext(Dispatchers.IO) {
                        ComposeBitmapCoroutine(viewModel.preferences, restore, source).run()
                    }
                } else {
                    source
                }
            }

            // With a restore mask the session id is empty; otherwise the EditAction's id is used,
            // falling back to the view model's.
            val sessionId = if (restoreMask == null) {
                // Only the top item of the selection store is read, through peekOrNull, so an
                // empty store falls through to the view model's own session id.
                val liveSession = viewModel.selectionStore.items.peekOrNull() as EditAction?
                liveSession?.sessionId ?: viewModel.getSessionId()
            } else ""

            // The mask is only sent for a mask session that is not finished yet
            val maskBase = if (restoreMask == null) {
                (viewModel.selectionStore.items.peekOrNull() as EditAction?)?.takeIf { !it.isFinished }?.mask
            } else null

            val prefs = viewModel.preferences
            val uiState = viewModel.selectionFlow.value
            // This is true only when mask drawing is enabled and a drawing actually exists; either
            // flag alone gives false.
            val isMask = uiState.isMaskDrawingEnabled && uiState.hasMaskDrawing
            val cachedSession = viewModel.cachedSessionId ?: ""
            val detectedObjects = uiState.detectedObjects ?: emptyList()
            val erasedMaskIds = viewModel.erasedMaskIds

            // Text and wire masks are sent only when allowed, not yet applied and non-empty;
            // otherwise null.
            val textMask = uiState.autoAiTextResult.takeIf {
                // For example, with withText true, no flagged items and a non-empty result, the
                // mask is sent; if any item is flagged it is dropped, even when withText is true.
                withText && !uiState.hasAnyFlagged && it != null && it.isNotEmpty()
            }
            val wireMask = uiState.autoAiWireResult.takeIf {
                withWire && !uiState.hasAnyLocked && it != null && it.isNotEmpty()
            }

            val responseResult = kotlinx.coroutines.withContext(Dispatchers.IO) {
                // The arguments after sessionId are positional, so their order must match
                // EraseObjectTask's parameters. The empty list fills the slot between
                // detectedObjects and maskIds.
                val request = EraseObjectTask(
                    sessionId = sessionId,
                    preview,
                    prefs,
                    maskBase,
                    croppedBrush,
                    textMask,
                    wireMask,
                    isMask,
                    cachedSession,
                    detectedObjects,
                    emptyList(),
                    maskIds,
                    erasedMaskIds
                )
                request.run()
            }

            // A result that is neither Error nor Success leaves the view model unchanged.
            if (responseResult is CustomResult.Error) {
                viewModel.retry(responseResult.errorCode, task)
            } else if (responseResult is CustomResult.Success<*>) {
                val data = responseResult.data as EraseResult
                val responseData: EraseObjectResponse = data.response
                val sessionIdFromResp = responseData.sessionId
                // The cached id is written only while it is still null, so the first session id
                // returned is kept and later responses never replace it.
                if (sessionIdFromResp != null && viewModel.cachedSessionId == null) {
                    viewModel.cachedSessionId = sessionIdFromResp
                }
                val erasedBitmap = data.resultBitmap
                // A response without a bitmap emits nothing, but onEraseResponse and the logging
                // below still run.
                if (erasedBitmap != null) {
                    viewModel.resultBitmap.emit(erasedBitmap)
                }
                viewModel.onEraseResponse(responseData, data.masks, withText, withWire)
                viewModel.logFirstProcessedImage()
            }
        }
    }
}
