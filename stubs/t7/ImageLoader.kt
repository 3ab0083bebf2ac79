// Stand-in for the image loader (Coil's ImageLoader and its singleton accessor), under the names the app's code uses.
package t7

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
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
object a_2 {
    private var loader: j_2? = null

    @JvmStatic
    @Synchronized
    fun a(context: Context): j_2 {
        val app = context.applicationContext
        return loader?.takeIf { it.context === app } ?: j_2(app).also { loader = it }
    }
}

/** Loader: fetches the data into its disk cache, then decodes it. */
class j_2(val context: Context) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Enqueues the request; the result is the decoded drawable, or null when it fails. */
    fun b(request: e8.i_2): Deferred<Drawable?> = scope.async { runCatching { execute(request) }.getOrNull() }

    private fun execute(request: e8.i_2): Drawable? {
        val data = request.data.toString()
        val file = fetch(data)
        val source = y7.n_2(file)
        val decoder = request.decoderFactory?.a(source, e8.n_2(context), this)
            ?: v7.i_2 { BitmapFactory.decodeFile(file.path)?.let { BitmapDrawable(context.resources, it) } }
        return decoder.decode()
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
