/*
 * Drives EraseEditorViewModel through loading, object detection, erasing, saving and the text
 * detection check, against a backend started per test and a network shadow switched off and on.
 * Each step waits with until, which turns the main looper, for the state it should reach. Backend
 * request paths and analytics event counts show which calls and events each action caused.
 */
package app.remove.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.FakeMediaStore
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.koin
import ixvelio.app.remove.onMain
import ixvelio.app.remove.startBackend
import ixvelio.app.remove.until
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import uistate.EraseUiState

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EraseEditorViewModelTest : AppTest() {
    private val backend = startBackend()
    private val app = RuntimeEnvironment.getApplication()
    private val network = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Kept from the start so offline(false) can restore it after offline(true) set it to null.
     */
    private val online = network.activeNetworkInfo
    /**
     * Lazy, so the view model comes from Koin only on first use, after the backend URL is set.
     */
    private val vm by lazy { koin<EraseEditorViewModel>() }
    private val state get() = vm.selectionFlow.value
    /**
     * List minus drops only the first register-device entry, keeping the other calls in order.
     */
    private val paths get() = backend.received.map { it.first } - "register-device"

    @After
    fun stop() {
        backend.close()
        FirebaseRemoteConfig.getInstance().setDefaults(emptyMap())
    }

    private fun offline(off: Boolean) = shadowOf(network).setActiveNetworkInfo(if (off) null else online)

    /** White, a red 10x10 object, and a black line across when [line]. */
    private fun photo(line: Boolean = false) = bitmap(30, 20, Color.WHITE).apply {
        // (5, 5) falls inside the red square and row 16 holds the line; these are the pixels read
        // below.
        for (x in 0 until 30) for (y in 0 until 20) {
            if (x in 2..11 && y in 2..11) setPixel(x, y, Color.RED)
            if (line && y == 16) setPixel(x, y, Color.BLACK)
        }
    }

    private fun load(image: Bitmap, model: EraseEditorViewModel = vm) {
        // The view model loads from the Uri in editorArgs, so the image goes through a PNG file
        // and the args are set before loadImage.
        val file = File(app.cacheDir, "pick.png").apply { outputStream().use { image.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        model.editorArgs = EditorArgs(Uri.fromFile(file))
        model.loadImage()
        until { model.resultBitmap.value != null }
    }

    private fun erase() {
        vm.processIfOnline()
        // Detection must finish before mask 1, the id the scan returns for this photo, is removed.
        until { state.detectedObjects != null }
        vm.removeSelectedObjects(listOf("1"), listOf("object"), null, null, false, false)
        until { vm.uiState.value == EraseUiState.Processed }
    }

    private fun events(name: String) = Firebase.analytics.events.count { it.first == name }

    @Test
    fun loadShowsTheImageAndAnUnreadableOneSetsSaveError() {
        load(photo())
        assertEquals(Color.RED, vm.sourceImage.bitmap.value!!.getPixel(5, 5))
        assertEquals(Color.RED, vm.resultBitmap.value!!.getPixel(5, 5))
        vm.editorArgs = EditorArgs(Uri.fromFile(File(app.cacheDir, "none.png")))
        vm.loadImage()
        until { vm.uiState.value == EraseUiState.SaveError }
    }

    @Test
    fun detectionAsksTheServerOnceAndOnlyOnline() {
        load(photo())
        // Offline the state becomes NoNetwork at once; the third call, after objects arrived,
        // sends nothing either, as paths holds one scan.
        offline(true)
        vm.processIfOnline()
        assertEquals(EraseUiState.NoNetwork, vm.uiState.value)
        offline(false)
        vm.processIfOnline()
        until { state.detectedObjects != null }
        vm.processIfOnline()
        assertEquals(listOf("1"), state.detectedObjects!!.map { it.maskId })
        assertEquals(listOf("scan"), paths)
        assertEquals("session-1", vm.getSessionId())
    }

    @Test
    fun removeErasesPushesAStepAndOfflineAsksForARetry() {
        load(photo())
        val processed = events("FIRST_TIME_PROCESSED_IMAGE")
        // This null on the redo stack must be cleared by the erase, which the sizes 1 and 0 below
        // check.
        vm.selectionStore.redoStack.push(null)
        erase()
        assertEquals(Color.WHITE, vm.resultBitmap.value!!.getPixel(5, 5))
        assertEquals(listOf(1, 0), listOf(vm.selectionStore.undoStack.size, vm.selectionStore.redoStack.size))
        assertEquals(listOf(true, false), listOf(state.canUndo, state.canRedo))
        assertEquals(listOf("session-1", "image-2"), listOf(vm.cachedSessionId, vm.getImageId()))
        assertEquals(processed + 1, events("FIRST_TIME_PROCESSED_IMAGE"))
        offline(true)
        vm.removeSelectedObjects(listOf("1"), emptyList<String>(), null, null, false, false)
        // Offline the removal is kept as a retry request instead of being sent, so paths ends at
        // one erase.
        assertEquals(1600 to EditorTask.ERASE_OBJECT, vm.retryRequest.value)
        assertEquals(listOf("scan", "erase"), paths)
    }

    @Test
    fun saveKeepsTheErasedPixelsAndDrawsTheRestoreMask() {
        val media = FakeMediaStore.install()
        load(photo())
        erase()
        val saved = events("FIRST_TIME_SAVED_SUCCESSFULLY")
        // Transparent except a blue block over x 22..27, y 3..8, away from the erased square.
        val restore = bitmap(30, 20, Color.TRANSPARENT).apply { for (x in 22..27) for (y in 3..8) setPixel(x, y, Color.BLUE) }
        repeat(2) {
            vm.save(MaskQuality.BEST, restore)
            until { vm.uiState.value == EraseUiState.SavedEvent }
            // Back to Idle so the next pass waits for a new SavedEvent, not the old one.
            vm.setUiState(EraseUiState.Idle)
        }
        val jpeg = app.contentResolver.openInputStream(vm.saveImageResult!!.uri)!!.use { BitmapFactory.decodeStream(it) }
        assertEquals(listOf(30, 20), listOf(jpeg.width, jpeg.height))
        // JPEG is lossy, so thresholds are used: (5, 5) must be near white after the erase and
        // (25, 5) strongly blue from the restore mask.
        assertEquals(listOf(true, true), listOf(Color.red(jpeg.getPixel(5, 5)) > 200 && Color.green(jpeg.getPixel(5, 5)) > 200,
            Color.blue(jpeg.getPixel(25, 5)) > 200 && Color.red(jpeg.getPixel(25, 5)) < 60))
        // Two saves mean two inserts, yet the first-save event is logged once.
        assertEquals(listOf(2, saved + 1), listOf(media.inserted.size, events("FIRST_TIME_SAVED_SUCCESSFULLY")))
    }

    @Test
    fun aFailedSaveIsTriedAgainAfter1400Ms() {
        load(photo())
        val image = vm.resultBitmap.value
        // Without a result bitmap this save attempt fails; once the image is back, there is still
        // no result 1300 ms in, but one must arrive as the clock runs on.
        vm.resultBitmap.value = null
        vm.save(MaskQuality.HIGH, null)
        until { vm.uiState.value == EraseUiState.SavedEvent }
        vm.resultBitmap.value = image
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        assertEquals(null, vm.saveImageResult)
        until { vm.saveImageResult != null }
    }

    @Test
    fun superEraseIsWrittenAndReadBackIntoTheState() {
        onMain { vm.enableSuperErase() }
        until { state.hasMaskDrawing && state.isMaskDrawingEnabled }
        // A view model taken from Koin afterwards reaches both flags too, so the setting outlives
        // the one that wrote it.
        val next = koin<EraseEditorViewModel>()
        until { next.selectionFlow.value.run { hasMaskDrawing && isMaskDrawingEnabled } }
    }

    @Test
    fun textDetectionCheckAsksTheDetectorOnlyWhenItCan() {
        // Without a text detection config the check passes; with detection on it passes before any
        // image, fails on plain white and passes again once the result has the black line.
        assertEquals(true, onMain { TextDetectionCheck(vm).check() })
        FirebaseRemoteConfig.getInstance().setDefaults(mapOf("ONE_DEVICE_CONFIG" to """{"textDetection":{"enable":true}}"""))
        val on = koin<EraseEditorViewModel>()
        assertEquals(true, onMain { TextDetectionCheck(on).check() })
        load(bitmap(30, 20, Color.WHITE), on)
        assertEquals(false, onMain { TextDetectionCheck(on).check() })
        on.resultBitmap.value = photo(line = true)
        assertEquals(true, onMain { TextDetectionCheck(on).check() })
    }
}
