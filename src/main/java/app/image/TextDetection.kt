package app.image

import detection.DetectionResult
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.network.model.ScanObjectModel
import ixvelio.app.remove.network.model.TextDetectionResponse

/**
 * Runs text detection for an existing session or, without a session id, for a newly created
 * preview image.
 */
class TextDetection(
    private val sessionId: String?,
    private val service: DetectionRepository,
) {
    suspend operator fun invoke(): CustomResult<*> {
        val model = ScanObjectModel()
        // A non-empty session id wins; the preview image is only created when there is none.
        if (!sessionId.isNullOrEmpty()) {
            model.setSessionId(sessionId)
        } else {
            model.setOriginalPreviewImage(service.imageUtils.createPreviewImage())
        }

        val response = com.bumptech.glide.d_2.m1(
            { ScanRequestTask(service, model).run() }
        )

        return when (response) {
            is CustomResult.Success -> {
                val data = response.data as TextDetectionResponse
                // Only the session id, the mask and the text flag are kept; both lists stay empty.
                val responseModel = DetectionResult(
                    data.sessionId,
                    emptyList(),
                    emptyList(),
                    data.mask,
                    com.bumptech.glide.c_2.L0(data.havingText),
                )
                CustomResult.Success(responseModel)
            }

            is CustomResult.Error -> response
        }
    }
}
