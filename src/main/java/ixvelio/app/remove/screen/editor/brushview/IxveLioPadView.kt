/*
 * A zoomable editing pad that stacks a main image, an original copy, a snap overlay (snapView) and
 * a restore layer, and turns touches into brush strokes or into taps that toggle detected masks.
 * Every touch passes through one listener. A down event records where it started. With the manual
 * tool, moves add points converted from screen to image coordinates. An up event either toggles
 * the mask under a tap or finishes the stroke, closes lassos and logs analytics. brushState owns
 * the undo and redo stacks; snapView reads them as its history and PadBrushListener lets the rest
 * of the code reach this pad through them. Whenever imgMain's image bounds change, rescaleBrushes
 * scales every stored stroke and remaps the detected boxes so drawings stay aligned with the
 * picture.
 */
package ixvelio.app.remove.screen.editor.brushview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.core.view.ViewCompat

import brush.BrushAction
import brush.BrushCircle
import brush.BrushLine
import brush.BrushState
import brush.BrushType
import brush.PadBrushListener
import brush.TouchMode

import util.ViewHelpers
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.otaliastudios.zoom.ZoomLayout

import databinding.SnapEditPadBinding

import java.util.Stack

import kotlin.math.abs
import kotlin.math.sqrt

import ixvelio.app.remove.R
import ixvelio.app.remove.customview.MiniMapImageView
import ixvelio.app.remove.network.model.DetectObjectModel

import tools.AutoAiTab
import tools.EditTool

import util.imageRect

/**
 * Extends ZoomLayout with a default style attribute of 0. It must be measured with definite sizes,
 * because onMeasure rejects UNSPECIFIED specs.
 */
class IxveLioPadView(context: Context, attrs: AttributeSet?) :
    ZoomLayout(context, attrs, 0) {

    private val logTag = "IxveLioPadView"

    /**
     * Assigned in init after the touch listener is installed; the listener reads it only when
     * events arrive, which is after construction.
     */
    val binding: SnapEditPadBinding

    /**
     * Kept apart from snapView.tool, although setCurrentTool writes both. The touch listener
     * branches on this field, while the tap hit test checks snapView.tool for AUTO.
     */
    private var currentTool = EditTool.MANUAL

    /**
     * Stays true until the first setImageBitmap call, which alone seeds imgOriginal and the
     * restore layer and schedules the first rescale.
     */
    private var firstImage = true

    val selectedIds
        get() = binding.snapView.getMaskSelectedIds()

    var brushSize: Float = 70f

    /**
     * Receives snapView's mask toggle callbacks, which init forwards here, including toggles made
     * by taps on this pad.
     */
    var toggleMaskSelect: ((String, Boolean) -> Unit)? = null

    /**
     * Detected objects whose mask id is selected contribute their type. Objects with a null type
     * are skipped, and a type shared by several selected objects appears once per object.
     */
    val selectedObjectTypes: List<String>
        get() {
            val snapView = binding.snapView
            return snapView.detectedObjects.keys
                .filter { snapView.selectedMaskIds.contains(it.requiredMaskId) }
                .mapNotNull { it.type }
        }

    val brushBitmap
        get() = binding.snapView.brushBitmap

    val restoreMaskBitmap
        get() = binding.restoreView.getMaskBitmap()

    /**
     * Called whenever snapView reports a brush change, through the forwarding set up in init.
     */
    var onBrushChange: (() -> Unit)? = null

    // Brush state and undo/redo management
    val brushState = BrushState()

    /**
     * When null, moves and ups simply skip the magnifier.
     */
    private var miniMapView: MiniMapImageView? = null

    // Whether a tap outside the manual tool toggles the detected mask under it
    var maskClickable = true

    // Touch interaction state
    var touchMode = TouchMode.NONE
    /**
     * Screen coordinates of the last ACTION_DOWN. setMode resets them to zero, so they must be
     * written after setMode is called.
     */
    var touchDownX = 0f
    var touchDownY = 0f
    /**
     * Set when a secondary finger lifts, so the ACTION_UP that ends a pinch adds no brush point;
     * every ACTION_UP clears it again.
     */
    var suppressBrush = false
    var hasMoved = false

    init {
        // Configure ZoomLayout for image viewing and panning
        setMinZoom(1f)
        // Zoom is limited to the range from 1x to 4x.
        setMaxZoom(4f)

        setOverScrollHorizontal(true)
        setOverScrollVertical(true)
        setOverPinchable(true)
        setAllowFlingInOverscroll(true)
        setFlingEnabled(false)
        // Starts in manual mode, where one finger draws instead of panning; setCurrentTool turns
        // one-finger scroll and fling back on for other tools.
        setOneFingerScrollEnabled(false)

        // Touch handler for both image interaction and brush drawing
        setOnTouchListener { _, event ->
            val brush = brushState
            // Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
            // finger.
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    setMode(TouchMode.TOUCH)
                    touchDownX = event.x
                    touchDownY = event.y
                }

                // A second finger switches to DRAG, and since drawing requires TOUCH, no points
                // are added during a pinch.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    setMode(TouchMode.DRAG)
                }

                MotionEvent.ACTION_MOVE -> {
                    // Handle brush drawing during touch move
                    if (touchMode == TouchMode.TOUCH && currentTool == EditTool.MANUAL) {
                        val dx = abs(event.x - touchDownX)
                        val dy = abs(event.y - touchDownY)
                        // Points are added only once the finger is more than 20 px from the down
                        // point on either axis. For example, a down at (100,100) followed by a
                        // move to (110,125) gives dy = 25, so a point is added. hasMoved is set
                        // even below the threshold.
                        if (dx > 20f || dy > 20f) {
                            // real = screen / zoom - pan. For example, with zoom 2, panX -50 and
                            // event.x 300, this gives (300 + 100) / 2 = 200 in image space.
                            val realX = (event.x - panX * realZoom) / realZoom
                            val realY = (event.y - panY * realZoom) / realZoom
                            brush.addPoint(realX, realY)
                            // The magnifier follows the finger in screen coordinates with a radius
                            // of half the brush size. The last flag is false for the two lasso
                            // types.
                            miniMapView?.showAt(
                                this@IxveLioPadView,
                                event.x,
                                event.y,
                                brushSize / 2,
                                brush.brushType != BrushType.LASSO_PLUS && brush.brushType != BrushType.LASSO_MINUS
                            )
                        }
                        hasMoved = true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val finalX = event.x
                    val finalY = event.y
                    val realX = (finalX - panX * realZoom) / realZoom
                    val realY = (finalY - panY * realZoom) / realZoom

                    // Written as a local function so that its early return skips only the click or
                    // draw handling, and the finalization below still runs on every ACTION_UP.
                    fun handleClickOrDrawUp() {
                        // With tools other than manual, a gesture counts as a tap only when both
                        // axes moved 200 px or less. Longer drags fall through to the manual
                        // branch, which then does nothing because the tool is not manual.
                        if (currentTool != EditTool.MANUAL) {
                            val dx = abs(touchDownX - finalX)
                            val dy = abs(touchDownY - finalY)

                            // Handle mask tool click
                            if (!(dx > 200f) && !(dy > 200f)) {
                                // When maskClickable is false, a tap neither toggles anything nor
                                // calls performClick.
                                if (maskClickable) {
                                    val snapView = binding.snapView
                                    if (snapView.tool == EditTool.AUTO) {
                                        // The boxes are held in the same space as realX and realY,
                                        // after mapping through drawMatrix. Ignored masks are
                                        // skipped, and when boxes overlap, the first entry in map
                                        // iteration order wins.
                                        val hit = snapView.detectedObjects.entries.firstOrNull { (model, rect) ->
                                            !snapView.ignoredMaskIds.contains(model.requiredMaskId) &&
                                                rect.contains(realX, realY)
                                        }
                                        if (hit != null) {
                                            val maskId = hit.key.requiredMaskId
                                            val selected = snapView.selectedMaskIds
                                            // Flips the mask's membership and reports the new
                                            // state through snapView's callback, which init routes
                                            // on to this pad's toggleMaskSelect.
                                            if (selected.contains(maskId)) {
                                                selected.remove(maskId)
                                                snapView.toggleMaskSelect?.invoke(maskId, false)
                                            } else {
                                                selected.add(maskId)
                                                snapView.toggleMaskSelect?.invoke(maskId, true)
                                            }
                                            snapView.invalidate()
                                        }
                                    }
                                    // Runs for every accepted tap while maskClickable is true,
                                    // whether or not a box was hit.
                                    performClick()
                                }
                                return
                            }
                        }

                        // Handle manual brush tool
                        if (currentTool == EditTool.MANUAL && !suppressBrush) {
                            hasMoved = false
                            brush.addPoint(realX, realY)
                        }
                    }

                    handleClickOrDrawUp()

                    // Finalize brush and record analytics
                    brush.pendingStroke = null
                    brush.lastPoint.set(0f, 0f)
                    // A lasso is closed by appending its first point to the most recent stroke on
                    // the undo stack and drawing a line back to it. The mask actions are then
                    // pushed to snapView so the closed shape is drawn.
                    if (brush.brushType == BrushType.LASSO_PLUS || brush.brushType == BrushType.LASSO_MINUS) {
                        val lastStroke = brush.undoStack.lastOrNull()
                        lastStroke?.pointList?.let { points ->
                            points.firstOrNull()?.let { first ->
                                points.add(first)
                                lastStroke.path.lineTo(first.x, first.y)
                            }
                        }
                        brush.brushListener?.let { listener ->
                            listener.view.binding.snapView.setBrushActions(listener.view.brushState.maskActions())
                        }
                        Firebase.analytics.logEvent("REMOVE_OBJECT_MANUAL_LASSO_DRAW", Bundle())
                    } else {
                        Firebase.analytics.logEvent("REMOVE_OBJECT_MANUAL_BRUSH_DRAW", Bundle())
                    }
                    suppressBrush = false
                    miniMapView?.visibility = GONE
                }

                // Lifting a secondary finger ends the drag and marks the next ACTION_UP as
                // non-drawing.
                MotionEvent.ACTION_POINTER_UP -> setMode(TouchMode.NONE).also { suppressBrush = true }
            }
            // Returning false lets the view's own touch handling, where ZoomLayout pans and
            // pinches, still receive every event.
            false
        }

        // Inflate internal layout and bind child views
        val root = LayoutInflater.from(context)
            .inflate(R.layout.snap_edit_pad_view, this, false)
        // The layout is inflated without attaching, then added explicitly, so root is the inflated
        // view itself and can be bound.
        addView(root)
        binding = SnapEditPadBinding.bind(root)

        // Wire up snap-edit overlay listeners
        binding.snapView.toggleMaskSelect = { id, isSelected ->
            toggleMaskSelect?.invoke(id, isSelected)
        }

        binding.snapView.setOnBrushChange {
            onBrushChange?.invoke()
        }

        // Listener that pushes brush state changes to the drawing views
        brushState.brushListener = PadBrushListener(this)
        // snapView uses brushState as its history, which is why canUndo and canRedo can be
        // delegated to it.
        binding.snapView.history = brushState

    }

    fun canUndo() = binding.snapView.canUndo()
    fun canRedo() = binding.snapView.canRedo()

    /**
     * Empties both stacks and blanks both drawing layers. If no listener is set, the layers keep
     * their current drawings.
     */
    fun clearBrushes() {
        brushState.undoStack.clear()
        brushState.redoStack.clear()
        brushState.brushListener?.let { listener ->
            listener.view.binding.restoreView.setBrushActions(emptyList())
            listener.view.binding.snapView.setBrushActions(emptyList())
        }
    }

    /**
     * Every mode change also forgets the touch origin.
     */
    private fun setMode(value: TouchMode) {
        touchMode = value
        touchDownX = 0f
        touchDownY = 0f
    }

    fun getCurrentTool() = currentTool

    fun setCurrentTool(tool: EditTool) {
        currentTool = tool
        val snapView = binding.snapView
        // Clear selections if switching to manual tool
        if (snapView.tool != tool && tool == EditTool.MANUAL && snapView.manualReady) {
            snapView.selectedMaskIds.clear()
            snapView.brushBitmap = null
            snapView.clearOverlay()
            snapView.invalidate()
        }
        snapView.tool = tool
        snapView.invalidate()
        // Toggle scrollability and fling based on tool
        val shouldEnableTouchScroll = tool != EditTool.MANUAL
        setOneFingerScrollEnabled(shouldEnableTouchScroll)
        setFlingEnabled(shouldEnableTouchScroll)
    }

    /**
     * Changes the selection directly, without calling toggleMaskSelect, unlike the tap path.
     */
    fun setMaskIdsSelected(maskIds: List<String>, select: Boolean) {
        val snapView = binding.snapView
        val selected = snapView.selectedMaskIds
        if (select) {
            selected.addAll(maskIds)
        } else {
            selected.removeAll(maskIds)
        }
        snapView.invalidate()
    }

    /** The same as [setMaskIdsSelected]. */
    fun selectMasks(maskIds: List<String>, select: Boolean) = setMaskIdsSelected(maskIds, select)

    /**
     * Throws when either spec is UNSPECIFIED, as it is inside a scrolling parent. Children are
     * measured AT_MOST the pad's own size.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        // Enforce fixed dimensions
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw RuntimeException(
                "$logTag must be used with fixed dimensions (e.g. match_parent)"
            )
        }

        // Measure self with the given sizes, children at most as large
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
        measureChildren(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Brushes are rescaled on every layout change of imgMain, since the image bounds follow
        // its layout; one listener serves every size change.
        binding.imgMain.removeOnLayoutChangeListener(rescaleOnLayout)
        // Removing the listener before adding it keeps exactly one registration, however many size
        // changes occur.
        binding.imgMain.addOnLayoutChangeListener(rescaleOnLayout)
    }

    /**
     * Declared after init, but it is only read from onSizeChanged, which runs after construction
     * has finished.
     */
    private val rescaleOnLayout = OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
        rescaleBrushes()
    }

    /**
     * The first bitmap also becomes the original image and the restore base, and a rescale is
     * scheduled 300 ms later once imgMain has laid it out. Later bitmaps reset snapView's brush
     * bitmap and overlay but leave the undo and redo stacks intact.
     */
    fun setImageBitmap(bitmap: Bitmap) {
        binding.imgMain.setImageBitmap(bitmap)
        if (firstImage) {
            binding.imgOriginal.setImageBitmap(bitmap)
            ViewHelpers.postDelayed(binding.imgMain, 300L) {
                rescaleBrushes()
            }
            binding.restoreView.setOriginalBitmap(bitmap)
            firstImage = false
        } else {
            binding.snapView.apply {
                brushBitmap = null
                clearOverlay()
                invalidate()
            }
        }
    }

    /**
     * The magnifier is hidden at once if already laid out, otherwise right after its first layout.
     * That one-shot listener removes itself when it fires.
     */
    fun setMiniMapView(miniMapImageView: MiniMapImageView) {
        this.miniMapView = miniMapImageView
        // Set initial state based on whether view is laid out
        if (ViewCompat.isLaidOut(miniMapImageView) && !miniMapImageView.isLayoutRequested) {
            miniMapImageView.visibility = GONE
        } else {
            miniMapImageView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    v.visibility = GONE
                }
            })
        }
    }

    fun setSelectedAutoAiTab(autoAiTab: AutoAiTab) {
        binding.snapView.setSelectedAutoAiTab(autoAiTab)
    }

    fun setTextMaskVisibility(visible: Boolean) {
        binding.snapView.setTextMaskVisibility(visible)
    }

    fun setTextMask(textMask: String) {
        binding.snapView.setTextMask(textMask)
    }

    fun setWireMaskVisibility(visible: Boolean) {
        binding.snapView.setWireMaskVisibility(visible)
    }

    fun setWireMask(wireMask: String) {
        binding.snapView.setWireMask(wireMask)
    }

    fun setDetectedObjects(model: List<DetectObjectModel>) {
        binding.snapView.setDetectedObjects(model)
    }

    /**
     * Replaces all detected objects. Each box is read as left, top, right, bottom from its first
     * four entries, then mapped through the current drawMatrix into view space, with maskBounds
     * keyed by mask id.
     */
    private fun SnapDrawingView.setDetectedObjects(objects: List<DetectObjectModel>) {
        val boxes = detectedObjects; boxes.clear()
        objects.forEach { model ->
            val rect = RectF(model.box[0], model.box[1], model.box[2], model.box[3])
            drawMatrix.mapRect(rect)
            boxes[model] = rect
            maskBounds[model.requiredMaskId] = Pair(model.mask, rect)
        }
        invalidate()
    }

    companion object {
        const val ZERO_VALUE = 0

        /* rescale brushes when the image bounds change */
        fun IxveLioPadView.rescaleBrushes() {
            val imageView = binding.imgMain
            // Without a drawable there are no image bounds to scale against, so nothing changes.
            if (imageView.drawable == null) return
            // The bounds are computed from imgMain under the zoom engine's current matrix.
            val newBounds = imageView.imageRect(engine.matrix)
            val oldBounds = brushState.lastBounds
            brushState.lastBounds = newBounds
            // lastBounds is updated before this check, so repeated calls with unchanged bounds
            // return here cheaply.
            if (oldBounds == newBounds) return

            // Points scale per axis, while widths and radii scale by the geometric mean. For
            // example, going from 500x400 to 1000x400 gives sx = 2, sy = 1 and sizeScale = sqrt(400000 /
            // 200000) ≈ 1.41.
            val sx = newBounds.width() / oldBounds.width()
            val sy = newBounds.height() / oldBounds.height()
            val sizeScale = sqrt((newBounds.width() * newBounds.height()) / (oldBounds.width() * oldBounds.height()))

            // A local extension that captures sx, sy and sizeScale, so both stacks are scaled
            // identically.
            fun Stack<BrushAction>.rescale() {
                // Popping into rescaled and popping back restores the original stack order, so undo and
                // redo order is kept.
                val rescaled = Stack<BrushAction>()
                while (isNotEmpty()) {
                    val action = pop()
                    // Lasso paths are rebuilt from their scaled points, since a Path cannot be
                    // scaled per axis in place. The first point starts the path and each later
                    // point adds a line. Lasso widths are left unscaled.
                    if (action.type == BrushType.LASSO_PLUS || action.type == BrushType.LASSO_MINUS) {
                        val lassoPoints = action.pointList.map { PointF(it.x * sx, it.y * sy) }
                        val newPath = Path().apply {
                            lassoPoints.forEachIndexed { i, point ->
                                if (i == 0) moveTo(point.x, point.y) else lineTo(point.x, point.y)
                            }
                        }
                        rescaled.push(
                            action.copy(
                                path = newPath,
                                pointList = lassoPoints.toMutableList()
                            )
                        )
                    } else {
                        // For other strokes, line ends and circle centres scale per axis, while
                        // circle radii and the stroke width scale by sizeScale.
                        val shapes = action.points.map {
                            when (it) {
                                is BrushLine -> BrushLine(
                                    it.x1 * sx,
                                    it.y1 * sy,
                                    it.x2 * sx,
                                    it.y2 * sy
                                )

                                is BrushCircle -> BrushCircle(
                                    it.x * sx,
                                    it.y * sy,
                                    it.radius * sizeScale
                                )
                            }
                        }.toMutableList()
                        rescaled.push(
                            action.copy(
                                points = shapes,
                                width = action.width * sizeScale
                            )
                        )
                    }
                }
                while (rescaled.isNotEmpty()) push(rescaled.pop())
            }

            // Both stacks are rescaled, so strokes brought back by redo after a resize also line
            // up.
            brushState.undoStack.rescale()
            brushState.redoStack.rescale()
            brushState.brushListener?.let { listener ->
                val pad = listener.view

                // Recreate the restore layer for the new bounds
                val restoreView = pad.binding.restoreView
                // Read after the stacks were rescaled, so the replayed actions already use the new
                // coordinates.
                val restoreActions = pad.brushState.restoreActions()
                val oldRestoreBounds = restoreView.imageBounds
                restoreView.imageBounds = newBounds
                // The restore bitmap is recreated only when the bounds differ. Its size is newBounds
                // truncated to whole pixels, and its contents come only from replaying
                // restoreActions.
                if (newBounds != oldRestoreBounds) {
                    val bitmap = Bitmap.createBitmap(
                        newBounds.width().toInt(),
                        newBounds.height().toInt(),
                        Bitmap.Config.ARGB_8888
                    )
                    restoreView.drawCanvas = Canvas(bitmap)
                    restoreView.drawBitmap = bitmap
                    restoreView.localBounds = RectF(0f, 0f, newBounds.width(), newBounds.height())
                    restoreView.setBrushActions(restoreActions)
                }

                // Map the detected objects onto the new bounds
                val snapView = pad.binding.snapView
                val imgMain = pad.binding.imgMain
                val drawableBounds = RectF()
                // The drawable's integer bounds are converted to a RectF as the source rectangle
                // for setRectToRect.
                drawableBounds.set(imgMain.drawable.bounds)
                val maskActions = pad.brushState.maskActions()
                val oldSnapBounds = snapView.imageBounds
                snapView.imageBounds = newBounds
                val matrix = snapView.drawMatrix
                // drawMatrix is always recomputed. It fits the drawable bounds into newBounds, centred
                // with the aspect ratio preserved, and the boxes below are mapped through it.
                matrix.setRectToRect(drawableBounds, newBounds, Matrix.ScaleToFit.CENTER)
                // Boxes are rebuilt from each model's original box values rather than from the
                // previous rect, so repeated resizes do not accumulate error.
                if (oldSnapBounds != newBounds) {
                    snapView.clearOverlay()
                    val objects = snapView.detectedObjects
                    for (model in objects.keys) {
                        val rect = RectF(model.box[0], model.box[1], model.box[2], model.box[3])
                        matrix.mapRect(rect)
                        objects[model] = rect
                        snapView.maskBounds[model.requiredMaskId] = Pair(model.mask, rect)
                    }
                    // The mask strokes are replayed after clearOverlay so the overlay matches the
                    // new bounds.
                    snapView.setBrushActions(maskActions)
                }
            }
        }
    }
}
