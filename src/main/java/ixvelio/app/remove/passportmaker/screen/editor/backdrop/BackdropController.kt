/*
 * Fills the frame with the backdrop colour, then draws the whole photo, scaled to fit inside the
 * frame with its aspect ratio kept and centred. Any frame edges the photo leaves uncovered show
 * the colour.
 */
package ixvelio.app.remove.passportmaker.screen.editor.backdrop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import ixvelio.app.remove.passportmaker.screen.editor.EditorController

/** The Backdrop tab: the cut-out person in front of a backdrop of [color]. */
class BackdropController(private val color: Int) : EditorController {
    override fun draw(canvas: Canvas, photo: Bitmap, frame: RectF) {
        canvas.drawRect(frame, Paint().also { it.color = color })
        val fit = Matrix().apply {
            // Example: a 500x1000 photo in a 300x300 frame scales by 0.3 to 150x300, leaving
            // 75-pixel bands of colour at left and right.
            setRectToRect(RectF(0f, 0f, photo.width.toFloat(), photo.height.toFloat()), frame, Matrix.ScaleToFit.CENTER)
        }
        canvas.drawBitmap(photo, fit, null)
    }
}
