/*
 * Runs RemoveObjectActivity on a shared or edited photo against a backend: object detection,
 * picking objects from the list or the photo, erasing with undo, redo and revert, the wire, text
 * and manual tools, brush sizing, saving with or without premium, credits and Super Erase. open()
 * writes the photo to a file, builds the activity and waits for the object list; later steps tap
 * views, idle the main looper and wait with until for pixels, the list or dialogs. Backend request
 * paths show which calls each action caused.
 */
package ixvelio.app.remove.screen.editor

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.core.os.bundleOf
import brush.BrushType
import app.remove.editor.SuperEraseUnlockSuccessDialog
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.FakeMediaStore
import ixvelio.app.remove.R
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.screen.premium.PremiumPlanActivity
import ixvelio.app.remove.startBackend
import ixvelio.app.remove.until
import java.io.File
import java.util.concurrent.CountDownLatch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import premium.PremiumBottomSheet
import tools.EditTool

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RemoveObjectActivityTest : AppTest() {
    /**
     * A new backend per test, started before the activity reads its URL and closed after it.
     */
    private val backend = startBackend()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var screen: RemoveObjectActivity
    private val b get() = screen.binding
    /**
     * The current result bitmap; (30, 30) lies in the red square, (10, 150) on the black line.
     */
    private val image get() = screen.viewModel.resultBitmap.value!!

    @After
    fun stop() = backend.close()

    private fun View.tap() = performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /** The editor opened by [action] on [photo], by default a white one with a red square and a black line; it waits for the object list. */
    private fun open(action: String = Intent.ACTION_SEND, wait: Boolean = true, photo: Bitmap = bitmap(300, 200, Color.WHITE)
        .apply { for (x in 0 until 300) for (y in 0 until 160) if (y == 150 || x in 20 until 80 && y in 20 until 80) setPixel(x, y, if (y < 100) Color.RED else Color.BLACK) }) {
        // The default photo is 300x200 white with a red square over x, y 20..79 and a black row at
        // y 150; SEND passes the file as EXTRA_STREAM, other actions as data.
        val file = File(app.cacheDir, "photo.png")
        photo.compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val intent = Intent(action).setType("image/png")
        if (action == Intent.ACTION_SEND) intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)) else intent.setData(Uri.fromFile(file))
        screen = Robolectric.buildActivity(RemoveObjectActivity::class.java, intent).setup().get()
        // Three children means All plus the two detected objects.
        if (wait) until { b.maskSelectionView.childCount == 3 }
    }

    /**
     * Index 0 is All; 1 and 2 are the objects.
     */
    private fun item(index: Int) = b.maskSelectionView.getChildAt(index) as CheckBox

    private fun dialogButton(which: Int) = ShadowAlertDialog.getLatestAlertDialog().let { (it as AlertDialog).getButton(which).tap() }

    private fun fragmentView(tag: String?) = screen.supportFragmentManager.manager.findFragmentByTag(tag).view as ViewGroup

    private fun select() = item(1).tap()

    /** Taps the tab or button that shows [text]. */
    private fun tap(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text == text) view
            else (view as? ViewGroup)?.let { (0 until it.childCount).firstNotNullOfOrNull { i -> find(it.getChildAt(i)) } }
        find(b.root)!!.tap()
    }

    /** A finger drawn across the red square. */
    private fun stroke() {
        // Maps image pixels to view coordinates: with bounds 600 px wide the scale is 2, so the
        // finger runs from image x 20 to 80 at y 50, across the square.
        val image = b.padView.binding.snapView.imageBounds!!
        val scale = image.width() / 300
        for ((action, x) in listOf(MotionEvent.ACTION_DOWN to 20, MotionEvent.ACTION_MOVE to 50, MotionEvent.ACTION_UP to 80))
            b.padView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, image.left + x * scale, image.top + 50 * scale, 0))
    }

    @Test
    fun aSharedOrEditedImageShowsWithItsObjects() {
        open()
        assertEquals(listOf("All", "object", "object"), (0..2).map { item(it).text.toString() })
        assertEquals(Color.RED, image.getPixel(30, 30))
        open(Intent.ACTION_EDIT)
        // Opened with EDIT, remove stays disabled until something is selected; SEND without an
        // image closes at once.
        assertFalse(b.remove.isEnabled)
        assertTrue(Robolectric.buildActivity(RemoveObjectActivity::class.java, Intent(Intent.ACTION_SEND)).setup().get().isFinishing)
    }

    @Test
    fun objectsAreSelectedFromTheListAllOrThePhoto() {
        open()
        val pad = b.padView
        select()
        assertEquals(listOf("1"), pad.selectedIds)
        assertTrue(b.remove.isEnabled)
        // All tapped twice selects everything, then nothing, unchecking object 1.
        item(0).tap()
        item(0).tap()
        assertEquals(listOf(emptyList<String>(), false), listOf(pad.selectedIds, item(1).isChecked))
        // A tap at the centre of the first detected box selects mask 1, as its list entry does.
        val box = pad.binding.snapView.detectedObjects.values.first()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.centerX(), box.centerY(), 0))
        assertEquals(listOf(listOf("1"), true, true), listOf(pad.selectedIds, item(1).isChecked, screen.viewModel.selectionFlow.value.hasSelection))
    }

    @Test
    fun removeErasesThenUndoRedoAndRevertWithItsCancel() {
        open()
        select()
        b.remove.tap()
        // The erased object leaves the list, which shrinks to All plus one, and the selection is
        // cleared.
        until { image.getPixel(30, 30) == Color.WHITE && b.maskSelectionView.childCount == 2 }
        assertEquals(listOf(true, false, emptyList<String>()), listOf(b.undo.isEnabled, b.redo.isEnabled, b.padView.selectedIds))
        b.undo.tap()
        until { image.getPixel(30, 30) == Color.RED && b.redo.isEnabled && b.maskSelectionView.childCount == 3 }
        b.redo.tap()
        until { image.getPixel(30, 30) == Color.WHITE && !b.redo.isEnabled && b.maskSelectionView.childCount == 2 }
        b.revert.tap()
        // Cancelling the revert keeps the history; confirming restores the original, empties undo
        // and clears the popup flag set while the dialog was up.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(b.undo.isEnabled)
        b.revert.tap()
        assertTrue(screen.viewModel.selectionFlow.value.isPopupShown)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        until { image.getPixel(30, 30) == Color.RED && !b.undo.isEnabled && b.maskSelectionView.childCount == 3 }
        assertFalse(screen.viewModel.selectionFlow.value.isPopupShown)
    }

    @Test
    fun theWireAndTextTabsFindAndEraseThem() {
        open()
        tap("Wire")
        until { b.remove.isEnabled }
        b.remove.tap()
        // The wire erase clears the line at (10, 150) but leaves the square; the text tab then
        // erases the square.
        until { image.getPixel(10, 150) == Color.WHITE }
        assertEquals(Color.RED, image.getPixel(30, 30))
        tap("Text")
        until { b.remove.isEnabled }
        b.remove.tap()
        until { image.getPixel(30, 30) == Color.WHITE }
        // Each tab sends its own detection request before its erase, after the first scan.
        assertEquals(listOf("scan", "wire", "erase", "text", "erase"), backend.received.map { it.first } - "register-device")
    }

    @Test
    fun manualToolsSwapThePanelsPickTheBrushAndErase() {
        open()
        select()
        tap("Manual")
        // Manual hides the auto panel, shows the editor tools and drops the list selection.
        assertEquals(listOf(View.GONE, View.VISIBLE, EditTool.MANUAL, false),
            listOf(b.autoAiToolView.visibility, b.vEditor.visibility, b.padView.getCurrentTool(), item(1).isChecked))
        val tools = b.vEditor.binding
        tap("Lasso")
        tap("Lasso −")
        // Lasso − hides the size slider and shows the minus control.
        assertEquals(listOf(View.GONE, View.VISIBLE, BrushType.LASSO_MINUS), listOf(tools.slider.visibility, tools.lassoMinus.visibility, b.padView.brushState.brushType))
        tap("Brush")
        stroke()
        assertTrue(b.remove.isEnabled)
        tap("Restore")
        // Restore after a brush stroke disables remove and hides brush plus.
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, BrushType.RESTORE, false), listOf(tools.brushPlus.visibility, tools.slider.visibility, b.padView.brushState.brushType, b.remove.isEnabled))
        tap("Brush")
        stroke()
        b.remove.tap()
        until { image.getPixel(30, 30) == Color.WHITE }
        // Only the stroked area is erased: the square turns white while the line stays black.
        assertEquals(listOf(View.VISIBLE, Color.BLACK), listOf(tools.brushPlus.visibility, image.getPixel(10, 150)))
        tap("Auto")
        assertEquals(listOf(View.VISIBLE, View.GONE, EditTool.AUTO), listOf(b.autoAiToolView.visibility, b.vEditor.visibility, b.padView.getCurrentTool()))
    }

    @Test
    fun backAsksFirst() {
        open()
        b.back.tap()
        // Back opens a confirm dialog; negative keeps the screen, positive finishes it.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertFalse(screen.isFinishing)
        b.back.tap()
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun saveOffersAnAdOrAnUpgrade() {
        FakeMediaStore.install()
        open()
        b.save.tap()
        // Of the two save choices, child 1 opens the premium plans and child 0 saves, ending in
        // the saved toast.
        fragmentView("DownloadImageSelectionFragment").getChildAt(1).tap()
        assertEquals(PremiumPlanActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        b.save.tap()
        fragmentView("DownloadImageSelectionFragment").getChildAt(0).tap()
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.saved) }
    }

    @Test
    fun aPurchaseReadAtStartSavesWithoutThePopupAndACancelledSaveLeavesNoImage() {
        val media = FakeMediaStore.install()
        PlayStoreStandIn.purchases["subs"] = listOf(Purchase("""{"productId":"year","purchaseState":1}""", ""))
        open()
        // the save waits in MediaStore until cancelled, so it can't end first
        media.hold = CountDownLatch(1)
        b.save.tap()
        // With the purchase, save skips the choice fragment and goes straight to loading.
        assertEquals(listOf(View.VISIBLE, null), listOf(b.loadingView.visibility, screen.supportFragmentManager.manager.findFragmentByTag("DownloadImageSelectionFragment")))
        b.cancelSave.tap()
        media.hold!!.countDown()
        // Cancelling during the held insert deletes the inserted row and shows no toast; the next
        // save runs through, giving two inserts and one delete.
        until { media.deleted.size == 1 }
        assertEquals(listOf(View.GONE, 0), listOf(b.loadingView.visibility, ShadowToast.shownToastCount()))
        media.hold = null
        b.save.tap()
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.saved) }
        assertEquals(listOf(2, 1), listOf(media.inserted.size, media.deleted.size))
    }

    @Test
    fun outOfCreditsShowsTheLimit() {
        open()
        // Three processed reports use up the remove_object credits, so save shows the limit
        // fragment under that tag.
        repeat(3) { screen.viewModel.reportProcessed("remove_object") }
        until { screen.viewModel.isOutOfCredits("remove_object") }
        b.save.tap()
        assertTrue(screen.supportFragmentManager.manager.findFragmentByTag("remove_object").isAdded)
    }

    @Test
    fun superEraseOpensTheUpsellAndItsResultUnlocks() {
        open()
        // Without premium the switch stays off and opens the upsell sheet; a true premium_result
        // turns it on and adds the unlock dialog, whose OK leaves only the sheet.
        b.superEraseSwitch.tap()
        assertFalse(b.superEraseSwitch.isChecked)
        val sheet = screen.supportFragmentManager.manager.fragments.single() as PremiumBottomSheet
        screen.supportFragmentManager.setFragmentResult("premium_result", bundleOf("bundle_premium_result" to true))
        until { b.superEraseSwitch.isChecked && screen.supportFragmentManager.manager.fragments.size == 2 }
        (screen.fragmentManager.fragments.last() as SuperEraseUnlockSuccessDialog).binding!!.buttonOk.tap()
        assertEquals(listOf(sheet), screen.supportFragmentManager.manager.fragments)
    }

    @Test
    fun theSizeButtonsAndSliderResizeTheBrush() {
        open()
        b.vEditor.binding.brushPlus.tap()
        // Brush plus sets size 80 with radius 40, half the size, and an 80 px preview left hidden;
        // the slider sets the size directly.
        assertEquals(listOf(80f, 40f, 80, View.GONE),
            listOf(b.padView.brushSize, b.padView.brushState.radius, b.brushSizePreview.layoutParams.width, b.brushSizePreview.visibility))
        b.vEditor.binding.slider.value = 40f
        assertEquals(40f, b.padView.brushSize)
    }

    @Test
    fun aFailedDetectionIsOfferedAgain() {
        // With the backend closed detection fails into a dialog; its retry fails into a second,
        // and the text tab's detection into a third.
        backend.close()
        open(wait = false)
        until { ShadowAlertDialog.getShownDialogs().size == 1 }
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        until { ShadowAlertDialog.getShownDialogs().size == 2 }
        tap("Text")
        until { ShadowAlertDialog.getShownDialogs().size == 3 }
    }

    @Test
    fun offlineObjectsHideTheLoading() {
        // With no active network a no-internet toast shows and the loading view, child 1 of the
        // auto panel, is hidden.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        open(wait = false)
        until { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_internet) }
        assertEquals(View.GONE, b.autoAiToolView.getChildAt(1).visibility)
    }

    @Test
    fun objectsAgainOnAPhotoWithoutObjectsHideTheLoading() {
        // A plain white photo yields no objects; loading must still hide, also when objects are
        // asked for again after the text tab.
        open(wait = false, photo = bitmap(300, 200, Color.WHITE))
        val loading = b.autoAiToolView.getChildAt(1)
        until { screen.viewModel.selectionFlow.value.detectedObjects != null && loading.visibility == View.GONE }
        tap("Text")
        tap("Objects")
        until { loading.visibility == View.GONE }
    }
}
