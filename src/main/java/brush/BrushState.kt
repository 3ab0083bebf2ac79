package brush

import android.graphics.PointF
import android.graphics.RectF
import java.util.Stack

/** The manual strokes: the one being drawn, the undo and redo stacks, and the brush they are drawn with. */
class BrushState {
    var brushType = BrushType.BRUSH

    /** The brush radius in content coordinates; the size slider sets it. */
    var radius = 35f

    var pendingStroke: BrushAction? = null
    val lastPoint = PointF()
    val undoStack = Stack<BrushAction>()
    val redoStack = Stack<BrushAction>()
    var brushListener: PadBrushListener? = null

    /** The image bounds the strokes were last scaled to. */
    var lastBounds = RectF()

    /** Adds a point to the stroke being drawn, starting a new one (which ends the redo history) when there is none. */
    fun addPoint(x: Float, y: Float) {
        val stroke = pendingStroke ?: BrushAction(brushType, width = radius * 2).also {
            pendingStroke = it
            undoStack.push(it)
            redoStack.clear()
        }
        if (stroke.type.isLasso) {
            if (stroke.pointList.isEmpty()) stroke.path.moveTo(x, y) else stroke.path.lineTo(x, y)
            stroke.pointList.add(PointF(x, y))
        } else if (stroke.points.isEmpty()) {
            stroke.points.add(BrushCircle(x, y, stroke.width / 2))
        } else {
            stroke.points.add(BrushLine(lastPoint.x, lastPoint.y, x, y))
        }
        lastPoint.set(x, y)
        brushListener?.onBrushChanged()
    }

    /** The strokes that make the erase mask, oldest first. */
    fun maskActions(): List<BrushAction> = undoStack.filter { it.type != BrushType.RESTORE }

    /** The restore strokes, oldest first. */
    fun restoreActions(): List<BrushAction> = undoStack.filter { it.type == BrushType.RESTORE }
}
