/*
 * Drives IxveLioPadView under Robolectric's native graphics with hand-built MotionEvents, then
 * checks zoom and pan, mask pixels, the undo stack, the restore layer and object selection. Every
 * test first calls showPhoto, which lays the pad out at a fixed square size, gives it a red 400 px
 * photo and lays it out again. The touch, stroke and pinch helpers feed events through
 * dispatchTouchEvent with rising timestamps. maskAlpha reads pixels from brushBitmap, and shown
 * reads them from a rendering of snapView.
 */
package ixvelio.app.remove.screen.editor.brushview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View
import brush.BrushCircle
import brush.BrushType
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.network.model.DetectObjectModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import tools.EditTool
import java.time.Duration

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IxveLioPadViewTest : AppTest() {
    private val pad = IxveLioPadView(RuntimeEnvironment.getApplication(), null)
    /**
     * Each event adds 20 ms, so every event time is later than the one before it.
     */
    private var time = 0L

    private fun layout(size: Int) {
        val spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        pad.measure(spec, spec)
        pad.layout(0, 0, size, size)
        // Runs 300 ms of main-looper time so that work posted during layout finishes before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    }

    /** A 400 px pad showing a red 400 px photo. */
    private fun showPhoto() {
        layout(400)
        pad.setImageBitmap(bitmap(400, 400, Color.RED))
        // The pad is laid out a second time after the photo is set, so measurement and layout run
        // with the image in place.
        layout(400)
    }

    /** One event with a finger at each (x, y) pair. */
    private fun touch(action: Int, vararg xy: Float) {
        // Values are read as (x, y) pairs, so integer division drops a trailing odd value.
        val n = xy.size / 2
        val props = Array(n) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
        val coords = Array(n) { MotionEvent.PointerCoords().apply { x = xy[2 * it]; y = xy[2 * it + 1]; pressure = 1f; size = 1f } }
        time += 20
        // Every event uses down time 0 and pressure 1, and its pointer ids are the array indices 0
        // to n-1.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0x1002, 0))
    }

    /** One finger down at the first point, moved through the others, up at the last. */
    private fun stroke(vararg xy: Float) {
        touch(ACTION_DOWN, xy[0], xy[1])
        // Moves start at the second pair, so a single pair such as stroke(100f, 100f) becomes a
        // tap: down, then up at the same point.
        for (i in 2 until xy.size step 2) touch(ACTION_MOVE, xy[i], xy[i + 1])
        touch(ACTION_UP, xy[xy.size - 2], xy[xy.size - 1])
    }

    /** Two fingers on a horizontal line at y 200, their spans given in turn. */
    private fun pinch(vararg spans: Float) {
        // Places both fingers symmetrically around x 200; for example, span 400 puts them at x 0
        // and x 400.
        fun at(span: Float) = floatArrayOf(200 - span / 2, 200f, 200 + span / 2, 200f)
        touch(ACTION_DOWN, 200 - spans[0] / 2, 200f)
        // Pointer index 1 is packed into the action's index bits, so the second finger joins the
        // gesture.
        touch(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *at(spans[0]))
        // The first span is also sent as a move, so the first move does not change the finger
        // distance.
        spans.forEach { touch(ACTION_MOVE, *at(it)) }
        // The second finger lifts first, and then the last finger sends ACTION_UP.
        touch(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), *at(spans.last()))
        touch(ACTION_UP, 200 - spans.last() / 2, 200f)
    }

    /**
     * When brushBitmap is null, the alpha reads as 0.
     */
    private fun maskAlpha(x: Int, y: Int) = Color.alpha(pad.brushBitmap?.getPixel(x, y) ?: 0)

    /**
     * Draws snapView into a new 400 by 400 bitmap, the same size showPhoto gives the pad, and
     * reads one pixel's alpha.
     */
    private fun shown(x: Int, y: Int) = Color.alpha(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        .also { pad.binding.snapView.draw(Canvas(it)) }.getPixel(x, y))

    @Test
    fun pinchZoomStaysWithinOneToFourTimesAndDrawsNothing() {
        showPhoto()
        // The spans double from 200 to 3200, a 16-fold spread, yet the zoom must stop at 4 and
        // panX must stay between -300 and 0.
        pinch(200f, 400f, 800f, 1600f, 3200f)
        assertEquals(4f, pad.zoom)
        assertTrue(pad.panX <= 0f && pad.panX >= 100f - 400f)
        // Shrinking back to span 200 must return the zoom to 1 and the pan to 0, and the empty
        // undo stack shows that two-finger gestures record no stroke.
        pinch(1600f, 1500f, 800f, 400f, 200f)
        assertEquals(1f, pad.zoom)
        assertEquals(0f, pad.panX)
        assertTrue(pad.brushState.undoStack.isEmpty())
    }

    @Test
    fun brushAndLassoStrokesMakeTheMask() {
        showPhoto()
        // Draws a horizontal stroke along y 50, so (120, 50) lies on the path and (120, 150) is
        // 100 px away from it.
        stroke(50f, 50f, 100f, 50f, 150f, 50f)
        assertTrue(maskAlpha(120, 50) > 0)
        assertEquals(0, maskAlpha(120, 150))

        pad.brushState.brushType = BrushType.LASSO_PLUS
        // Draws a square lasso from 200 to 350; the stored point list must be closed, with its
        // first point equal to its last.
        stroke(200f, 200f, 350f, 200f, 350f, 350f, 200f, 350f)
        val lasso = pad.brushState.undoStack.last().pointList
        assertEquals(lasso.first(), lasso.last())
        // Within the square, (320, 320) is expected to be painted and (220, 220) to stay clear.
        assertTrue(maskAlpha(320, 320) > 0)
        assertEquals(0, maskAlpha(220, 220))
    }

    @Test
    fun strokesFollowTheImageBounds() {
        showPhoto()
        stroke(50f, 50f, 100f, 50f, 150f, 50f)
        // The first recorded point is x 100 at radius 35; after the 800 px layout every value
        // doubles, giving x 200, y 100, radius 70 and width 140.
        assertEquals(BrushCircle(100f, 50f, 35f), pad.brushState.undoStack[0].points[0])
        layout(800)
        assertEquals(BrushCircle(200f, 100f, 70f), pad.brushState.undoStack[0].points[0])
        assertEquals(140f, pad.brushState.undoStack[0].width)
        // The mask follows the new scale: (250, 100) lies on the stroke at y 100, and (250, 300)
        // does not.
        assertTrue(maskAlpha(250, 100) > 0)
        assertEquals(0, maskAlpha(250, 300))
    }

    @Test
    fun restoreBrushPaintsTheOriginalOverTheEditedPhoto() {
        showPhoto()
        // The photo is swapped for a white one, and no restore layer exists until a restore stroke
        // is drawn.
        pad.setImageBitmap(bitmap(400, 400, Color.WHITE))
        assertNull(pad.restoreMaskBitmap)
        pad.brushState.brushType = BrushType.RESTORE
        stroke(50f, 50f, 100f, 50f, 150f, 50f)
        val layer = pad.restoreMaskBitmap!!
        // The restore layer carries the red original along the stroke and stays transparent
        // elsewhere, while the brush mask stays null.
        assertEquals(Color.RED, layer.getPixel(120, 50))
        assertEquals(0, Color.alpha(layer.getPixel(120, 200)))
        assertNull(pad.brushBitmap)
    }

    @Test
    fun tapInAutoTogglesADetectedObjectAndManualClearsTheSelection() {
        showPhoto()
        val toggles = mutableListOf<Pair<String, Boolean>>()
        pad.toggleMaskSelect = { id, selected -> toggles += id to selected }
        pad.setCurrentTool(EditTool.AUTO)
        // One detected object with a box from 50 to 150, which contains the tap point (100, 100)
        // and not (300, 300).
        pad.setDetectedObjects(listOf(DetectObjectModel(floatArrayOf(50f, 50f, 150f, 150f), null, "1", "object")))

        stroke(100f, 100f)
        assertEquals(listOf("1"), pad.selectedIds)
        assertTrue(shown(100, 100) > 0)
        // A tap outside every box records no toggle, as the two-entry toggles list below shows.
        stroke(300f, 300f)
        stroke(100f, 100f)
        assertEquals(emptyList<String>(), pad.selectedIds)
        assertEquals(0, shown(100, 100))
        assertEquals(listOf("1" to true, "1" to false), toggles)

        // The object is selected once more so that switching to MANUAL has a selection to clear.
        stroke(100f, 100f)
        pad.setCurrentTool(EditTool.MANUAL)
        assertEquals(emptyList<String>(), pad.selectedIds)
    }
}
