/*
 * Checks how images and videos reach shared storage and how the gallery is grouped into sections.
 * It runs against a fake MediaStore that records each insert as a (uri, values) pair and takes its
 * gallery rows from the test. Saved content is read back through the application's content
 * resolver.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.FakeMediaStore
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.koin
import kotlinx.coroutines.runBlocking
import model.ImageSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MediaJobsTest : AppTest() {
    private val media = FakeMediaStore.install()
    private val resolver = RuntimeEnvironment.getApplication().contentResolver

    private fun bytes(uri: android.net.Uri) = resolver.openInputStream(uri)!!.use { it.readBytes() }

    @Test
    fun editorAndEditedImageAreSavedInTheAppFolder() = runBlocking {
        // Both savers must insert with relative_path Pictures/IxveLio and report a file path in
        // that public folder.
        val editor = koin<ImageEditor>().saveImage(bitmap(3, 2, Color.BLUE), Bitmap.CompressFormat.PNG)!!
        val edited = koin<ImageUtils>().saveEditedImage(bitmap(3, 2, Color.RED), Bitmap.CompressFormat.PNG)!!
        for ((result, color) in listOf(editor to Color.BLUE, edited to Color.RED)) {
            val image = bytes(result.uri).let { BitmapFactory.decodeByteArray(it, 0, it.size) }
            assertEquals(color, image.getPixel(2, 1))
            assertEquals(File(Environment.getExternalStoragePublicDirectory("Pictures"), "IxveLio").path, File(result.path).parent)
        }
        assertEquals(listOf("Pictures/IxveLio", "Pictures/IxveLio"), media.inserted.map { it.second.getAsString("relative_path") })
    }

    @Test
    fun videoAndImageFilesMoveIntoMediaStore() = runBlocking {
        val saver = koin<MediaSaver>()
        for ((name, folder, uri) in listOf(
            Triple("clip.mp4", "Movies", MediaStore.Video.Media.EXTERNAL_CONTENT_URI),
            Triple("photo.png", "Pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
        )) {
            val source = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeText("bytes of $name") }
            // Each file goes to the public folder for its type, mp4 under Movies and png under
            // Pictures, in both cases inside IxveLio.
            assertEquals("/storage/emulated/0/$folder/IxveLio/$name", saver.saveVideoOrImage(source.path))
            val (insertedUri, values) = media.inserted.last()
            assertEquals(listOf(uri, "$folder/IxveLio"), listOf(insertedUri, values.getAsString("relative_path")))
            // The fake store numbers rows by insert order, so the n-th insert is read back at id
            // n.
            assertEquals("bytes of $name", String(bytes(android.content.ContentUris.withAppendedId(uri, media.inserted.size.toLong()))))
            // Moving the file deletes the cache copy.
            assertFalse(source.exists())
        }
        // The png is recorded as image/jpg, not image/png.
        assertEquals(listOf("video/mp4", "image/jpg"), media.inserted.map { it.second.getAsString("mime_type") })
    }

    @Test
    fun gallerySectionsByFolderAfterAllPhotos() = runBlocking {
        val loader = koin<MediaImageLoader>()
        // With no gallery rows the only section is All photos, with no cover and a count of 0.
        assertEquals(listOf(ImageSection("-1000L", "All photos", null, 0)), loader.loadSections())
        val root = Environment.getExternalStorageDirectory().path
        listOf("DCIM/b/x.jpg", "a/y.jpg", "z.jpg", "DCIM/b/w.jpg").forEachIndexed { i, path ->
            media.gallery += mapOf("_id" to i + 1L, "_data" to "$root/$path")
        }
        val uri = { id: Long -> android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id) }
        // All photos counts all 4 rows, and files at the root form the Storage section with an
        // empty id. Each folder, named by its path from the root, gets its own section with its
        // own count.
        assertEquals(listOf(
            ImageSection("-1000L", "All photos", uri(3), 4),
            ImageSection("", "Storage", uri(3), 1),
            ImageSection("a", "a", uri(2), 1),
            ImageSection("DCIM/b", "DCIM/b", uri(1), 2),
        ), loader.loadSections())
    }

    @Test
    fun editorLoadsProcessesAndBlursABitmap() = runBlocking {
        val editor = koin<ImageEditor>()
        // processBitmap takes the continuation as its last argument, so the coroutine's own is
        // passed in. It yields the path of the stored bitmap.
        val path = suspendCoroutineUninterceptedOrReturn<String> { ImageEditor.processBitmap(editor, bitmap(2, 2, Color.GREEN), it) }
        val loaded = editor.loadBitmap(path) as Bitmap
        assertEquals(listOf(2, Color.GREEN), listOf(loaded.width, loaded.getPixel(1, 1)))
        val sharp = bitmap(2, 2, Color.GREEN).apply { setPixel(0, 0, Color.RED) }
        // A blur amount of 0 must leave every pixel as it was, so the red corner stays red.
        ImageEditor.blurBitmap(editor, sharp, 0f)
        assertEquals(listOf(Color.RED, Color.GREEN), listOf(sharp.getPixel(0, 0), sharp.getPixel(1, 1)))
    }
}
