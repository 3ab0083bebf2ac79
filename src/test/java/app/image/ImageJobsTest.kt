/*
 * Checks the jobs that save, compose, crop and tint bitmaps, under Robolectric's native graphics
 * so real pixels can be read back. file() writes the input PNGs to the app's cache. Saves land in
 * a fake MediaStore installed per test instance, and saved() decodes the stored image through the
 * content resolver.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import app.remove.editor.MaskQuality
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.FakeMediaStore
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.data.SaveImageResult
import ixvelio.app.remove.koin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageJobsTest : AppTest() {
    private val media = FakeMediaStore.install()
    private val deps = koin<AppDependencies>()

    private fun saved(result: SaveImageResult?): Bitmap =
        RuntimeEnvironment.getApplication().contentResolver.openInputStream(result!!.uri)!!.use { BitmapFactory.decodeStream(it) }

    private fun file(name: String, image: Bitmap) =
        File(RuntimeEnvironment.getApplication().cacheDir, name).apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path

    /**
     * Compares colours in channel buckets of 64 because saves are JPEG: red 255 and 200 both fall
     * in bucket 3, so lossy pixels still match.
     */
    private fun near(expected: Int, actual: Int) =
        assertEquals(listOf(Color.red(expected), Color.green(expected), Color.blue(expected)).map { it / 64 },
            listOf(Color.red(actual), Color.green(actual), Color.blue(actual)).map { it / 64 })

    @Test
    fun maskedSaveKeepsThePhotoWhereTheLayersHaveAlpha() = runBlocking {
        file("original.png", bitmap(40, 20, Color.RED))
        val layer = bitmap(40, 20, Color.TRANSPARENT).apply { for (x in 0 until 20) for (y in 0 until 20) setPixel(x, y, Color.BLACK) }
        val mask = bitmap(40, 20, Color.TRANSPARENT).apply { for (x in 0 until 8) for (y in 0 until 8) setPixel(x, y, Color.GREEN) }
        // The photo is 20x10 against a 40x20 original, the layer is opaque on its left half, and
        // the mask is green in the top-left 8x8.
        val result = deps.saveImage(bitmap(20, 10, Color.BLUE), listOf(file("layer.png", layer)), MaskQuality.HIGH, mask)
        val image = saved(result)
        // The mask shows over everything at (3, 3), the scaled-up photo shows where the layer is
        // opaque at (10, 15), and the original shows where it is transparent at (30, 10).
        near(Color.GREEN, image.getPixel(3, 3))
        near(Color.BLUE, image.getPixel(10, 15))
        near(Color.RED, image.getPixel(30, 10))
        assertEquals("image/jpeg", media.inserted.single().second.getAsString("mime_type"))
        // The returned path ends in the app folder plus the display name given to MediaStore.
        assertEquals(true, result!!.path.endsWith("Pictures/IxveLio/" + media.inserted.single().second.getAsString("_display_name")))
        // A layer that fails to load leaves the photo unmasked; no photo gives nothing.
        near(Color.BLUE, saved(deps.saveImage(bitmap(20, 10, Color.BLUE), listOf("no such layer"), MaskQuality.HIGH, null)).getPixel(30, 10))
        assertNull(deps.saveImage(null, emptyList(), MaskQuality.HIGH, null))
    }

    @Test
    fun highCapsTheLongSideAndBestKeepsIt() = runBlocking {
        // The saved width follows the 2100-wide original, not the 21-wide photo: HIGH limits it to
        // 2048 and BEST keeps 2100.
        file("original.png", bitmap(2100, 1000, Color.RED))
        assertEquals(2048, saved(deps.saveImage(bitmap(21, 10, Color.BLUE), emptyList(), MaskQuality.HIGH, null)).width)
        assertEquals(2100, saved(deps.saveImage(bitmap(21, 10, Color.BLUE), emptyList(), MaskQuality.BEST, null)).width)
    }

    @Test
    fun composeCropAndTint() = runBlocking {
        file("current.png", bitmap(8, 8, Color.WHITE))
        val top = bitmap(4, 4, Color.TRANSPARENT).apply { for (x in 0 until 2) for (y in 0 until 4) setPixel(x, y, Color.GREEN) }
        // At (1, 1) the green left half of the top layer shows and at (6, 1) the red bitmap shows;
        // (7, 1) lies past that bitmap's 7-pixel width, so it stays transparent.
        val composed = ComposeBitmapCoroutine(deps, top, bitmap(7, 8, Color.RED)).run()
        assertEquals(listOf(Color.GREEN, Color.RED, Color.TRANSPARENT), listOf(composed.getPixel(1, 1), composed.getPixel(6, 1), composed.getPixel(7, 1)))

        val brush = bitmap(4, 4, Color.TRANSPARENT).apply { setPixel(3, 0, Color.RED); setPixel(2, 3, Color.RED) }
        // The run changes the brush it is given, so (2, 3) reads black afterwards while (3, 0)
        // stays red; a wholly transparent brush gives null.
        val cropped = CropTransparentCoroutine(brush, 8, 8).run()
        assertEquals(listOf(Color.BLACK, Color.RED, 8), listOf(brush.getPixel(2, 3), brush.getPixel(3, 0), cropped.width))
        assertNull(CropTransparentCoroutine(bitmap(4, 4, Color.TRANSPARENT), 8, 8).run())

        // A strength of 50 paints transparent pixels red at alpha 127 (half of 255 with the
        // fraction dropped) and leaves the opaque blue pixel as it is.
        val tinted = tintBitmap(bitmap(2, 1, Color.TRANSPARENT).apply { setPixel(1, 0, Color.BLUE) }, "#FF0000", 50f)!!
        assertEquals(listOf(Color.argb(127, 255, 0, 0), Color.BLUE), listOf(tinted.getPixel(0, 0), tinted.getPixel(1, 0)))
    }
}
