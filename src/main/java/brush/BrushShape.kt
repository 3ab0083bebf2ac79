package brush

/** A piece of a brush stroke, in content coordinates. */
sealed class BrushShape

data class BrushLine(val x1: Float, val y1: Float, val x2: Float, val y2: Float) : BrushShape()

data class BrushCircle(val x: Float, val y: Float, val radius: Float) : BrushShape()
