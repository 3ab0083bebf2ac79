// Stand-in for the image loader Coil (its singleton accessor and ImageLoader): fetches a URL or file into its disk
// cache, then decodes it through the request's decoder.
package coil

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.fetch.SourceResult
import coil.request.ImageRequest
import coil.request.Options
import java.io.File
import java.io.FileInputStream
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/** The loader of the application. */
object Coil {
    private var loader: ImageLoader? = null

    @JvmStatic
    @Synchronized
    fun imageLoader(context: Context): ImageLoader {
        val app = context.applicationContext
        return loader?.takeIf { it.context === app } ?: ImageLoader(app).also { loader = it }
    }
}

/** Loader: fetches the data into its disk cache, then decodes it. */
class ImageLoader(val context: Context) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Enqueues the request; the result is the decoded drawable, or null when it fails. */
    fun enqueue(request: ImageRequest): Deferred<Drawable?> = scope.async { runCatching { execute(request) }.getOrNull() }

    private suspend fun execute(request: ImageRequest): Drawable? {
        val data = request.data.toString()
        val file = fetch(data)
        val source = SourceResult(file)
        val decoder = request.decoderFactory?.create(source, Options(context), this)
            ?: Decoder { BitmapFactory.decodeFile(file.path)?.let { DecodeResult(BitmapDrawable(context.resources, it), false) } }
        return decoder.decode()?.drawable
    }

    private fun fetch(data: String): File {
        val digest = MessageDigest.getInstance("SHA-256").digest(data.toByteArray())
        val file = File(context.cacheDir, "image_cache/" + digest.joinToString("") { "%02x".format(it) })
        if (!file.exists()) {
            file.parentFile?.mkdirs()
            val part = File(file.path + ".part")
            val input = if ("://" in data) URL(data).openStream() else FileInputStream(data)
            input.use { i -> part.outputStream().use { i.copyTo(it) } }
            part.renameTo(file)
        }
        return file
    }
}
