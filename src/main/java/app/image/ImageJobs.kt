package app.image

import android.graphics.Bitmap
import app.remove.editor.MaskQuality
import ixvelio.app.remove.data.SaveImageResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/** Runs one of the image jobs written as Java suspend lambdas on the IO dispatcher and gives its result. */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> runOnIo(job: Any): T = withContext(Dispatchers.IO, job as suspend CoroutineScope.() -> T)

/**
 * Saves the edited [photo] at full resolution: kept where the layers at [layerPaths] have alpha, the
 * original behind it, [mask] over it (BuildMaskedImageCoroutine). Null when it can't be built or saved.
 */
suspend fun AppDependencies.saveImage(photo: Bitmap?, layerPaths: List<String>, quality: MaskQuality, mask: Bitmap?): SaveImageResult? {
    // The write can't be stopped midway: a save cancelled meanwhile takes its image back out of the gallery.
    val saved: SaveImageResult? = withContext(NonCancellable) { runOnIo(BuildMaskedImageCoroutine(this@saveImage, photo, layerPaths, quality, mask, null)) }
    if (!currentCoroutineContext().isActive) saved?.let { context.contentResolver.delete(it.uri, null, null) }
    currentCoroutineContext().ensureActive()
    return saved
}

/** Saves [bitmap] in [format] into the app's folder (SaveImageCoroutine); null on failure. */
suspend fun ImageEditor.saveImage(bitmap: Bitmap, format: Bitmap.CompressFormat): SaveImageResult? =
    runOnIo(SaveImageCoroutine(this, bitmap, format, null))

/** Moves the file at [filePath] into the gallery, an .mp4 as a video (SaveVideoOrImageCoroutine); gives its path. */
suspend fun MediaSaver.saveVideoOrImage(filePath: String): String = runOnIo(SaveVideoOrImageCoroutine(this, filePath, null))

/** [bitmap] over [color] ("#RRGGBB") at [alphaPercent] (TintBitmapJob); null on failure. */
suspend fun tintBitmap(bitmap: Bitmap, color: String, alphaPercent: Float): Bitmap? =
    runOnIo(TintBitmapJob(bitmap, color, alphaPercent, null))
