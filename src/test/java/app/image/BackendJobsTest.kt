/*
 * Runs the image jobs against a local test backend that records each request as a name and the set
 * of form parts it carried. Each test writes its picture to the original-image path and runs a job
 * with dependencies from Koin. It then unwraps the CustomResult.Success it expects, and an Error
 * fails the cast.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.util.Base64
import detection.DetectionResult
import editor.EraseResult
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.koin
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.startBackend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BackendJobsTest : AppTest() {
    /**
     * Each test instance gets a fresh backend, so backend.received holds only this test's
     * requests.
     */
    private val backend = startBackend()
    private val deps by lazy { koin<AppDependencies>() }

    @After
    fun stop() = backend.close()

    /**
     * Paints the half-open box [left, right) x [top, bottom), so fill(2, 2, 12, 12) covers 10x10
     * pixels.
     */
    private fun Bitmap.fill(left: Int, top: Int, right: Int, bottom: Int, color: Int) = apply {
        for (x in left until right) for (y in top until bottom) setPixel(x, y, color)
    }

    /** White, with a red 10x10, a green 4x3 and a blue 2x2 object. */
    private fun photo() = bitmap(30, 20, Color.WHITE).fill(2, 2, 12, 12, Color.RED).fill(20, 3, 24, 6, Color.GREEN).fill(20, 12, 22, 14, Color.BLUE)

    private fun original(image: Bitmap) =
        File(ImageUtils.getOriginalImagePath()).outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) }

    private fun decode(base64: String?) = Base64.decode(base64, 0).let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    /**
     * Throws ClassCastException when the job returned CustomResult.Error.
     */
    private fun <T> success(result: Any?) = (result as CustomResult.Success<*>).data as T

    private suspend fun scan(): DetectionResult = success(ScanObjectTask(null, deps).run())

    @Test
    fun scanUploadsThePreviewAndPutsSuggestedObjectsFirstThenByArea() = runBlocking {
        original(photo())
        val result = scan()
        assertEquals(setOf("language", "original_preview_image"), backend.received.single().second)
        // Suggested object 1 comes first, then 3 (area 4) before 2 (area 12), the areas checked
        // below.
        assertEquals(listOf("1", "3", "2"), result.objects.map { it.maskId })
        assertEquals(listOf("session-1", listOf("1"), true), listOf(result.sessionId, result.suggestIds, result.found))
        assertEquals(listOf(100, 4, 12), result.objects.map { decode(it.maskImageBase64).run { width * height } })
        // maskImageBase64 is a crop around the object, so its (5, 5) falls in the red box.
        assertEquals(Color.RED, decode(result.objects[0].maskImageBase64).getPixel(5, 5))
        assertEquals(Color.WHITE, decode(result.objects[0].mask).getPixel(9, 9))
    }

    @Test
    fun textAndWireSendTheSessionIdWhenKnownElseThePreview() = runBlocking {
        original(bitmap(30, 20, Color.WHITE).fill(0, 10, 30, 11, Color.BLACK).fill(2, 2, 5, 5, Color.BLACK))
        // Without a session id the wire job uploads the preview, and passing its session id lets
        // the text job send only session_id.
        val wire: DetectionResult = success(WireDetection(null, deps)())
        val text: DetectionResult = success(TextDetection(wire.sessionId, deps)())
        assertEquals(listOf("wire" to setOf("original_preview_image"), "text" to setOf("session_id")), backend.received)
        assertEquals(listOf("session-1", "session-1", true, true), listOf(wire.sessionId, text.sessionId, wire.found, text.found))
        // The wire mask covers the black line at y = 10 but not the square, while the text mask
        // covers both.
        assertEquals(listOf(Color.WHITE, Color.TRANSPARENT), decode(wire.mask).run { listOf(getPixel(15, 10), getPixel(3, 3)) })
        assertEquals(listOf(Color.WHITE, Color.WHITE), decode(text.mask).run { listOf(getPixel(15, 10), getPixel(3, 3)) })
    }

    @Test
    fun eraseSendsThePartsTheCodeSetsAndDecodesTheErasedImage() = runBlocking {
        original(photo())
        val objects = scan().objects
        val bySession: EraseResult = success(EraseObjectTask("session-1", null, deps, "base", null, null, null, false, null,
            objects, emptyList(), listOf("1", "2"), listOf("2")).run())
        // Given a session id, no bitmap goes up and the masks are named by id.
        assertEquals(setOf("session_id", "invoke_sd", "mask_base", "mask_objects"), backend.received.last().second)
        assertEquals(listOf("1"), bySession.masks)
        // Object 1's red box is erased to white while the green object 2 remains.
        assertEquals(listOf(Color.WHITE, Color.GREEN), bySession.resultBitmap!!.run { listOf(getPixel(5, 5), getPixel(21, 4)) })

        val brush = bitmap(30, 20, Color.TRANSPARENT).fill(20, 12, 22, 14, Color.BLACK)
        val uploaded: EraseResult = success(EraseObjectTask("", photo(), deps, null, brush, null, null, true, "session-1",
            emptyList(), emptyList(), emptyList(), emptyList()).run())
        // With an empty session id the picture and brush are uploaded, and the earlier session
        // goes along as original_session_id.
        assertEquals(setOf("session_id", "original_session_id", "invoke_sd", "erase_bitmap", "mask_brush"), backend.received.last().second)
        // The brush covers only the blue object, so (21, 13) turns white and the red box stays.
        assertEquals(listOf(Color.WHITE, Color.RED), uploaded.resultBitmap!!.run { listOf(getPixel(21, 13), getPixel(5, 5)) })
    }

    @Test
    fun aServerThatDoesNotAnswerGivesAnError() = runBlocking {
        // With the backend closed the call can't connect, which gives Error(1600), the code for a
        // server that can't be reached.
        backend.close()
        assertEquals(CustomResult.Error(1600), ScanObjectTask("session-1", deps).run())
    }
}
