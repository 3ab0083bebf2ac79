/*
 * Scans an image for objects, either by session id or by uploading the original preview, and sends
 * the scan with the device language. On success, it sorts the detected objects and attaches a
 * base64 crop of the original image to each one. It returns them, with the session id and the
 * suggested ids, in a detection result. An error result is returned as is. The objects are changed
 * in place, so the crops are stored on the same instances the response holds.
 */
package app.image

import android.graphics.RectF
import detection.DetectionResult
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.network.model.ScanObjectModel
import ixvelio.app.remove.network.model.ScanObjectResponse

class ScanObjectTask(
    private val sessionId: String?,
    private val dependencies: AppDependencies,
) {
    public suspend fun run(): Any? {
        val request = ScanObjectModel()
        // Both null and empty session ids make the task upload the original preview image.
        if (sessionId.isNullOrEmpty()) {
            request.originalPreviewImage = dependencies.imageUtils.originalPreviewBody()
        } else {
            request.setSessionId(sessionId)
        }
        val response = util.DataHelpers.safeApiCall { ScanRequestWithLanguageTask(dependencies, request).run() }
        return when (response) {
            is CustomResult.Error -> response
            is CustomResult.Success -> {
                // The original image is decoded once and reused for every crop.
                val previewBitmap = dependencies.imageUtils.decodeBitmap(dependencies.imageUtils.originalImage())
                val scanObjectResponse = response.data as ScanObjectResponse
                // sortedWith is stable, so MaskIdComparator sets the final order and
                // DetectObjectAreaComparator order survives only among its ties.
                val sortedObjects =
                    scanObjectResponse.objects
                        .sortedWith(DetectObjectAreaComparator())
                        .sortedWith(MaskIdComparator((scanObjectResponse.suggestObjectIds ?: emptyList()).toSet(), 0))
                // Box values are read in left, top, right, bottom order to build the crop
                // rectangle.
                sortedObjects.forEach { detected ->
                    detected.maskImageBase64 = util.DataHelpers.cropToBase64(
                        previewBitmap,
                        dependencies.context,
                        RectF(detected.box[0], detected.box[1], detected.box[2], detected.box[3]),
                    )
                }
                // The final flag is true only when the server returned at least one suggested
                // object id. Missing suggestions become an empty list.
                CustomResult.Success(
                    DetectionResult(
                        scanObjectResponse.sessionId,
                        sortedObjects,
                        scanObjectResponse.suggestObjectIds ?: emptyList(),
                        null,
                        !scanObjectResponse.suggestObjectIds.isNullOrEmpty(),
                    ),
                )
            }
        }
    }
}
