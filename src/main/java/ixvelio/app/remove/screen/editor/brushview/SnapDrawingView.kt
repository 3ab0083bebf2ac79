package ixvelio.app.remove.screen.editor.brushview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import brush.BrushAction
import brush.BrushState
import util.DataHelpers
import ixvelio.app.remove.network.model.DetectObjectModel
import tools.AutoAiTab
import tools.EditTool

/**
 * The pad's overlay, in content coordinates. It keeps the selection of detected objects and, in AUTO, shows
 * the selected objects' masks, or the text or wire mask of that tab when shown; in MANUAL it shows the
 * strokes' mask and the lasso being drawn. It also undoes and redoes strokes of the [history] it shows.
 */
class SnapDrawingView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val selectedMaskIds = LinkedHashSet<String>()
    val detectedObjects = LinkedHashMap<DetectObjectModel, RectF>()

    /** Objects already erased: they can no longer be tapped or shown. */
    var ignoredMaskIds: Collection<String> = emptySet()

    /** Each object's mask (base64 PNG of its box) and where its box lies. */
    val maskBounds = HashMap<String, Pair<String?, RectF>>()

    /** Maps the image's pixels to content coordinates. */
    val drawMatrix = Matrix()
    var imageBounds: RectF? = null
    var tool = EditTool.AUTO
    var toggleMaskSelect: ((String, Boolean) -> Unit)? = null

    /** The strokes' mask over the image bounds (painted where they erase), null without strokes. */
    var brushBitmap: Bitmap? = null

    /** The strokes shown, oldest first. */
    val paths = mutableListOf<BrushAction>()

    /** The outline of the lasso being drawn. */
    var currentPath: Path? = null
    var history: BrushState? = null

    /** Strokes can be drawn once the view knows where the image lies. */
    val manualReady get() = imageBounds != null

    private var onBrushChange: (() -> Unit)? = null
    private var autoAiTab = AutoAiTab.OBJECTS
    private var restoreMode = false
    private var textMask: Bitmap? = null
    private var textMaskVisible = false
    private var wireMask: Bitmap? = null
    private var wireMaskVisible = false
    private val overlay = HashMap<String, Bitmap?>()
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = MASK_COLOR }
    private val strokesPaint = Paint().apply { alpha = 128 }
    private val outlinePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = MASK_COLOR; style = Paint.Style.STROKE; strokeWidth = 3f }
    private val selectedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = SELECTED_COLOR
        colorFilter = PorterDuffColorFilter(SELECTED_COLOR, PorterDuff.Mode.SRC_IN)
    }

    fun getMaskSelectedIds(): List<String> = selectedMaskIds.toList()

    fun setOnBrushChange(listener: () -> Unit) {
        onBrushChange = listener
    }

    /** In restore mode the strokes' mask is hidden, so the restored original shows. */
    fun setRestoreMode(on: Boolean) {
        restoreMode = on
        invalidate()
    }

    fun setSelectedAutoAiTab(tab: AutoAiTab) {
        autoAiTab = tab
        invalidate()
    }

    fun setTextMask(mask: String) {
        textMask = DataHelpers.decodeBitmap(context, mask)
        invalidate()
    }

    fun setTextMaskVisibility(visible: Boolean) {
        textMaskVisible = visible
        invalidate()
    }

    fun setWireMask(mask: String) {
        wireMask = DataHelpers.decodeBitmap(context, mask)
        invalidate()
    }

    fun setWireMaskVisibility(visible: Boolean) {
        wireMaskVisible = visible
        invalidate()
    }

    /** Drops the decoded object masks; they are decoded again when next shown. */
    fun clearOverlay() = overlay.clear()

    fun setBrushActions(actions: List<BrushAction>) {
        paths.clear()
        paths.addAll(actions)
        currentPath = null
        updateMask()
        invalidate()
        onBrushChange?.invoke()
    }

    /** Paints [paths] into [brushBitmap]. */
    fun updateMask() {
        val bounds = imageBounds
        if (bounds == null || paths.isEmpty() || bounds.width() < 1 || bounds.height() < 1) {
            brushBitmap = null
            return
        }
        val mask = Bitmap.createBitmap(bounds.width().toInt(), bounds.height().toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mask)
        canvas.translate(-bounds.left, -bounds.top)
        paths.forEach { it.draw(canvas, maskPaint) }
        brushBitmap = mask
    }

    fun canUndo() = history?.undoStack?.isNotEmpty() == true

    fun canRedo() = history?.redoStack?.isNotEmpty() == true

    override fun onDraw(canvas: Canvas) {
        val bounds = imageBounds ?: return
        if (tool == EditTool.MANUAL) {
            if (!restoreMode) brushBitmap?.let { canvas.drawBitmap(it, bounds.left, bounds.top, strokesPaint) }
            currentPath?.let { canvas.drawPath(it, outlinePaint) }
            return
        }
        when (autoAiTab) {
            AutoAiTab.OBJECTS -> for (id in selectedMaskIds) {
                if (id in ignoredMaskIds) continue
                val (mask, rect) = maskBounds[id] ?: continue
                val bitmap = overlay.getOrPut(id) { mask?.let { DataHelpers.decodeBitmap(context, it) } }
                if (bitmap == null) canvas.drawRect(rect, selectedPaint) else canvas.drawBitmap(bitmap, null, rect, selectedPaint)
            }
            AutoAiTab.TEXT -> if (textMaskVisible) textMask?.let { canvas.drawBitmap(it, null, bounds, selectedPaint) }
            AutoAiTab.WIRE -> if (wireMaskVisible) wireMask?.let { canvas.drawBitmap(it, null, bounds, selectedPaint) }
        }
    }

    private companion object {
        const val MASK_COLOR = 0xFFFF3B30.toInt()
        const val SELECTED_COLOR = 0x993D7BFF.toInt()
    }
}
