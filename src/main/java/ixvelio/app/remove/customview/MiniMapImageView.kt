package ixvelio.app.remove.customview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

/** A loupe: shows what a view draws around a finger, with the brush's circle when asked. */
class MiniMapImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {
    private var frame: Bitmap? = null
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3f
        color = Color.WHITE
    }

    /** Shows [host] around its point ([x], [y]) at this view's centre, with a circle of [radius] if [showBrushCircle]. */
    fun showAt(host: View, x: Float, y: Float, radius: Float, showBrushCircle: Boolean) {
        visibility = VISIBLE
        if (width == 0 || height == 0) return
        val bitmap = frame?.takeIf { it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { frame = it; setImageBitmap(it) }
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        canvas.translate(width / 2f - x, height / 2f - y)
        host.draw(canvas)
        if (showBrushCircle) canvas.drawCircle(x, y, radius, circlePaint)
        invalidate()
    }
}
