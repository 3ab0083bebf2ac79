/*
 * Builds an erase request from a session or preview image, optional masks and the chosen detected
 * objects, and sends it through a wrapped API call. On success, it decodes the edited image and
 * packs the response, the erased objects' mask ids and the bitmap into a success result. Errors
 * are passed back unchanged. Every mask argument is optional, and each one is attached only when
 * it is non-null.
 */
package app.image

import android.graphics.Bitmap
import editor.EraseResult
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.network.model.DetectObjectModel
import ixvelio.app.remove.network.model.EraseObjectModel
import ixvelio.app.remove.network.model.EraseObjectResponse
import ixvelio.app.remove.network.model.MaskObject

class EraseObjectTask(
    private val sessionId: String,
    private val originalPreview: Bitmap?,
    private val dependencies: AppDependencies,
    private val maskBase: String?,
    private val maskBrush: Bitmap?,
    private val maskText: String?,
    private val maskWire: String?,
    private val invokeSd: Boolean,
    private val originalSessionId: String?,
    private val detectedObjects: List<DetectObjectModel>,
    private val detectedObjectsList: List<DetectObjectModel>,
    private val requiredMaskIds: List<String>,
    private val excludedMaskIds: List<String>,
) {
    public suspend fun run(): Any? {
        val request = EraseObjectModel()
        request.invokeSd = invokeSd
        request.originalSessionId = originalSessionId
        request.sessionId = sessionId
        // The preview image is uploaded only when no session id is given and a preview exists.
        // Otherwise the request carries the session id alone.
        if (sessionId.isEmpty() && originalPreview != null) {
            request.originalPreviewImage = dependencies.imageUtils.bitmapBody(originalPreview, "erase_bitmap")
        }
        maskBase?.let { request.maskBase = dependencies.imageUtils.stringBody(it, "mask_base") }
        maskBrush?.let { request.maskBrush = dependencies.imageUtils.bitmapBody(it, "mask_brush") }
        maskText?.let { request.maskText = dependencies.imageUtils.stringBody(it, "mask_text") }
        maskWire?.let { request.maskWire = dependencies.imageUtils.stringBody(it, "mask_wire") }

        // Objects from the first list are kept only if their required mask id is requested.
        // Objects from the second list are kept if they have no mask id or their required mask id
        // is not requested.
        val allObjects = buildList {
            addAll(detectedObjects.filter { requiredMaskIds.contains(it.requiredMaskId) })
            addAll(detectedObjectsList.filter {
                it.maskId.isNullOrEmpty() || !requiredMaskIds.contains(it.requiredMaskId)
            })
        }

        // Objects with a null mask id always pass this filter, since the excluded list holds only
        // non-null strings.
        val objectsToErase = allObjects
            .filter { it.maskId !in excludedMaskIds }

        // Each box value is truncated toward zero by toInt, so 12.9 becomes 12.
        val maskObjects = objectsToErase.map { detected ->
            MaskObject(
                detected.box.toList().map { it.toInt() },
                detected.mask,
            )
        }
        // An empty selection leaves the request's mask objects unset rather than sending an empty
        // list.
        if (maskObjects.isNotEmpty()) {
            request.maskObjects = maskObjects
        }

        val response = util.DataHelpers.safeApiCall { EraseRequestTask(dependencies, request).run() }

        return when (response) {
            is CustomResult.Error -> response
            is CustomResult.Success -> {
                // These are the mask ids of the objects sent for erasure, with null ids skipped.
                val remainingIds = objectsToErase.mapNotNull { it.maskId }
                val responseData = response.data as EraseObjectResponse
                // The bitmap stays null when the response carries no edited image.
                val erasedBitmap =
                    responseData.editedImage?.image?.let { base64 ->
                        util.DataHelpers.decodeBitmap(dependencies.context, base64)
                    }
                CustomResult.Success(
                    EraseResult(
                        responseData,
                        remainingIds,
                        erasedBitmap,
                    ),
                )
            }
        }
    }
}
