package storage

import android.content.Context
import java.io.File
import java.io.OutputStream

/** Files of the app: SaveVideoOrImageCoroutine copies a file into the gallery through it. */
class FileStorage(@JvmField val context: Context) {
    companion object {
        /** Copies [source] into [out]; the caller closes [out]. */
        @JvmStatic
        fun writeFile(out: OutputStream, source: File) {
            source.inputStream().use { it.copyTo(out) }
        }
    }
}
