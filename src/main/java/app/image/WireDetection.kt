/*
 * Runs wire detection and reduces the reply to a DetectionResult. It sends either the existing
 * session id or a fresh preview image, passes a ScanObjectRequest to safeApiCall, and maps a
 * success to the session id, mask and wire flag.
 */
package app.image

import detection.DetectionResult
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.network.model.ScanObjectModel
import ixvelio.app.remove.network.model.TextDetectionResponse

class WireDetection(
    private val sessionId: String?,
    private val service: AppDependencies,
) {
    suspend operator fun invoke(): CustomResult<*> {
        val model = ScanObjectModel()
        // A non-empty session id is reused; only a null or empty one makes createPreviewImage run.
        if (!sessionId.isNullOrEmpty()) {
            model.setSessionId(sessionId)
        } else {
            model.setOriginalPreviewImage(service.imageUtils.createPreviewImage())
        }

        val response = util.DataHelpers.safeApiCall(
            ScanObjectRequest(
                service = service,
                model = model,
            )
        )

        return when (response) {
            is CustomResult.Success -> {
                // Success data is cast to TextDetectionResponse; both lists stay empty and only
                // the mask and havingWire flag are kept, while errors are returned unchanged.
                val data = response.data as TextDetectionResponse
                val responseModel = DetectionResult(
                    data.sessionId,
                    emptyList(),
                    emptyList(),
                    data.mask,
                    util.AppHelpers.isTrue(data.havingWire),
                )
                CustomResult.Success(responseModel)
            }

            is CustomResult.Error -> response
        }
    }
}
