package brush

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

/** One stroke in content coordinates: a lasso keeps its outline in [path] and [pointList], a brush its [points], [width] wide. */
data class BrushAction(
    val type: BrushType,
    val path: Path = Path(),
    val pointList: MutableList<PointF> = mutableListOf(),
    val points: MutableList<BrushShape> = mutableListOf(),
    val width: Float = 0f,
) {
    /** Draws the stroke with [paint]: a lasso fills its outline (LASSO_MINUS clears it), a brush paints its circles and lines. */
    fun draw(canvas: Canvas, paint: Paint) {
        val fill = Paint(paint).apply { style = Paint.Style.FILL }
        if (type.isLasso) {
            if (type == BrushType.LASSO_MINUS) fill.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            canvas.drawPath(path, fill)
            return
        }
        val line = Paint(fill).apply { style = Paint.Style.STROKE; strokeWidth = width; strokeCap = Paint.Cap.ROUND }
        for (shape in points) when (shape) {
            is BrushCircle -> canvas.drawCircle(shape.x, shape.y, shape.radius, fill)
            is BrushLine -> canvas.drawLine(shape.x1, shape.y1, shape.x2, shape.y2, line)
        }
    }
}
