package app.remove.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.image.ImageUtils
import app.image.ScanObjectTask
import detection.DetectionResult
import ixvelio.app.remove.network.model.CustomResult
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import textrecognition.TextRecognizer

/** The editor's start: it preloads the session's settings. */
class EditorInitJob(private val viewModel: EraseEditorViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = SessionPreloader(viewModel).preload()
}

/** Prepares the on-device text detector. */
class TextDetectionJob(private val viewModel: EraseEditorViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.textDetector = TextDetector(TextRecognizer())
    }
}

/**
 * Writes the image of the editor's args as the session's original and current image (neither exists when it
 * can't be read), then shows it ([showCurrentImage], kept as the view model's showImageJob).
 */
class LoadImageJob(private val viewModel: EraseEditorViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(viewModel.io) {
            val image = viewModel.editorArgs?.imageUri?.let { uri ->
                runCatching { viewModel.context.contentResolver.openInputStream(uri)?.use(BitmapFactory::decodeStream) }.getOrNull()
            }
            for (path in listOf(ImageUtils.getOriginalImagePath(), ImageUtils.getCurrentImagePath())) {
                if (image == null) File(path).delete()
                else File(path).outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        viewModel.showImageJob = scope.launch { viewModel.showCurrentImage() }
    }
}

/** Saves the edited image ([saveImage]); the view model's onSaveCancelled cancels it. */
class SaveImageJob(
    private val viewModel: EraseEditorViewModel,
    private val quality: MaskQuality,
    private val restoreMask: Bitmap?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.savingJob = scope.coroutineContext.job
        viewModel.saveImage(quality, restoreMask)
    }
}

/** Scans the image for objects; [startMillis] is when the user asked. */
class DetectObjectsJob(private val viewModel: EraseEditorViewModel, private val startMillis: Double) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Unknown while scanning, so the screen hears every scan end, also one equal to the last.
        viewModel.selectionFlow.update { it.copy(detectedObjects = null) }
        val result = withContext(viewModel.io) { ScanObjectTask(viewModel.getSessionId(), viewModel.preferences).run() }
        if (result is CustomResult.Error) return viewModel.retry(result.errorCode, EditorTask.DETECT_OBJECTS)
        val scan = (result as CustomResult.Success<*>).data as DetectionResult
        viewModel.cacheSessionId(scan.sessionId)
        viewModel.selectionFlow.update { it.copy(detectedObjects = scan.objects, suggestedIds = scan.suggestIds) }
    }
}

/** Erases the selected objects: the launcher of [EraseObjectCoroutine]. */
class RemoveObjectsJob(
    private val viewModel: EraseEditorViewModel,
    private val brushMask: Bitmap?,
    private val restoreMask: Bitmap?,
    private val ids: List<*>,
    private val withText: Boolean,
    private val withWire: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        EraseObjectCoroutine(viewModel, brushMask, restoreMask, ids.map { it.toString() }, withText, withWire).run()
}

/** Puts the Super Erase unlocked flag of the settings into the editor's state. */
class EditorStateCollector(private val viewModel: EraseEditorViewModel) : suspend (Boolean?) -> Unit {
    override suspend fun invoke(unlocked: Boolean?) = viewModel.selectionFlow.update { it.copy(hasMaskDrawing = unlocked == true) }
}

/** Once Super Erase is unlocked, the session has it switched on. */
class SessionPreloadBlock(private val viewModel: EraseEditorViewModel) : suspend (Boolean?) -> Unit {
    override suspend fun invoke(unlocked: Boolean?) {
        if (unlocked == true) viewModel.selectionFlow.update { it.copy(isMaskDrawingEnabled = true) }
    }
}
