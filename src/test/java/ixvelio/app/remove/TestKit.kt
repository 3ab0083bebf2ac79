package ixvelio.app.remove

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async

/** A bitmap of one colour. */
fun bitmap(width: Int, height: Int, color: Int): Bitmap =
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

/** Starts the backend stand-in on a free port and points the app at it; close() stops it. */
fun startBackend(): BackendServer = BackendServer().also { System.setProperty("backend.url", it.url) }

/** Runs the main thread (its clock 50 ms a turn) until [done]. */
fun until(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
}

/** Runs [block] on the main thread, as the app's coroutines run, and the main looper until it ends. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> onMain(block: suspend CoroutineScope.() -> T): T =
    CoroutineScope(Dispatchers.Main).async(block = block).also { until(it::isCompleted) }.getCompleted()

/** The texts of [this] view and of every view under it, in layout order. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** What the app's Koin module creates. */
inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

/**
 * MediaStore for tests: queries answer [gallery]; inserts are kept in [inserted] and their bytes in files, deletes in [deleted];
 * while [hold] is set, an insert waits for it.
 */
class FakeMediaStore : ContentProvider() {
    val gallery = mutableListOf<Map<String, Any?>>()
    val inserted = mutableListOf<Pair<Uri, ContentValues>>()
    val deleted = mutableListOf<Uri>()
    @Volatile var hold: CountDownLatch? = null

    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        MatrixCursor(projection).apply { gallery.forEach { row -> addRow(projection!!.map { row[it] }) } }
    override fun insert(uri: Uri, values: ContentValues?): Uri {
        hold?.await()
        inserted += uri to values!!
        return ContentUris.withAppendedId(uri, inserted.size.toLong())
    }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 1
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, "media" + uri.path!!.replace('/', '-')), ParcelFileDescriptor.parseMode(mode))
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 1.also { deleted += uri }
    override fun getType(uri: Uri): String? = null

    companion object {
        fun install(): FakeMediaStore = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }
}
