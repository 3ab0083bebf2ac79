package ixvelio.app.remove.passportmaker.screen.editor.cloth

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import ixvelio.app.remove.passportmaker.screen.editor.EditorController
import ixvelio.app.remove.passportmaker.screen.editor.backdrop.BackdropController

/** The Cloths tab: the photo on its [backdrop], with clothes of [color] over the lowest quarter of the frame. */
class ClothController(private val backdrop: BackdropController, private val color: Int) : EditorController {
    override fun draw(canvas: Canvas, photo: Bitmap, frame: RectF) {
        backdrop.draw(canvas, photo, frame)
        canvas.drawRect(frame.left, frame.bottom - frame.height() / 4, frame.right, frame.bottom, Paint().also { it.color = color })
    }
}
