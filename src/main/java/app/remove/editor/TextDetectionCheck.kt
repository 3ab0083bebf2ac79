/*
 * Decides whether the current result bitmap passes on-device text detection. The answer is true
 * whenever detection is disabled, no bitmap appears, there is no detector, the detector returns
 * null, or detection throws. Before detecting, it waits for the image job and the detection job.
 */
package app.remove.editor

import android.graphics.Bitmap
import core.RemoteConfigs
import kotlinx.coroutines.delay
import ixvelio.app.remove.data.OneDeviceConfig

class TextDetectionCheck(private val viewModel: EraseEditorViewModel) {
    suspend fun check(): Boolean {
        val textDetection = RemoteConfigs.oneDeviceConfig().textDetection
        if (!util.AppHelpers.isTrue(textDetection?.enable)) {
            return true
        }
        val detectionConfig: OneDeviceConfig.TextDetection? = RemoteConfigs.oneDeviceConfig().textDetection
        // The accuracy is 0.5 when either the config or its accuracy is missing.
        val accuracy = detectionConfig?.accuracy ?: 0.5f
        var bitmap: Bitmap? = viewModel.resultBitmap.value
        if (bitmap == null) {
            // Wait for the pending job, then give the result bitmap a moment to arrive
            val imageJob = viewModel.showImageJob
            if (imageJob != null) {
                // After join the bitmap is read again only after the extra 200 ms, and a second
                // null ends the check with true.
                imageJob.join()
            }
            delay(200L)
            bitmap = viewModel.resultBitmap.value
            if (bitmap == null) {
                return true
            }
        }
        val detectorJob = viewModel.textDetectionJob
        if (detectorJob != null) {
            // This waits for any running textDetectionJob before textDetector is read.
            detectorJob.join()
        }
        var result = true
        try {
            val detector = viewModel.textDetector
            if (detector != null) {
                val detected = detector.detect(bitmap, accuracy)
                if (detected != null) {
                    result = detected
                }
            }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
        return result
    }
}
