package ixvelio.app.remove.screen.editor.brushview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import brush.BrushAction

/**
 * The restore layer: the original photo's pixels where the restore brush went, over the image bounds, shown
 * above the edited photo. The pad gives it a [drawBitmap] (with its [drawCanvas]) for each new bounds.
 */
class RestoreView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var imageBounds: RectF? = null
    var drawCanvas: Canvas? = null
    var drawBitmap: Bitmap? = null

    /** The layer's rect in its own pixels. */
    var localBounds = RectF()

    private var original: Bitmap? = null
    private val actions = mutableListOf<BrushAction>()

    fun setOriginalBitmap(bitmap: Bitmap) {
        original = bitmap
    }

    /** Paints the layer again from these restore strokes. */
    fun setBrushActions(restoreActions: List<BrushAction>) {
        actions.clear()
        actions.addAll(restoreActions)
        val canvas = drawCanvas
        val bounds = imageBounds
        val source = original
        if (canvas == null || bounds == null || source == null) return
        drawBitmap?.eraseColor(Color.TRANSPARENT)
        val shaderMatrix = Matrix().apply {
            setRectToRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), localBounds, Matrix.ScaleToFit.FILL)
            postTranslate(bounds.left, bounds.top)
        }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply { setLocalMatrix(shaderMatrix) }
        }
        canvas.save()
        canvas.translate(-bounds.left, -bounds.top)
        actions.forEach { it.draw(canvas, paint) }
        canvas.restore()
        invalidate()
    }

    /** The restore layer, null while nothing was restored. */
    fun getMaskBitmap(): Bitmap? = drawBitmap.takeIf { actions.isNotEmpty() }

    override fun onDraw(canvas: Canvas) {
        val bitmap = drawBitmap ?: return
        val bounds = imageBounds ?: return
        canvas.drawBitmap(bitmap, bounds.left, bounds.top, null)
    }
}
