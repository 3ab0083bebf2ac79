/*
 * Centres a frame with the template's width-to-height ratio, as large as fits, inside the view,
 * then hands the photo and that frame to the current controller to draw. Without a template the
 * frame is the whole view; without a photo nothing draws.
 */
package ixvelio.app.remove.passportmaker.screen.editor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import ixvelio.app.remove.passportmaker.data.PassportTemplate

/** The passport photo in a frame of the [template]'s proportions, drawn by the chosen [controller]. */
class PassportEditorView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var photo: Bitmap? = null
    var template: PassportTemplate? = null

    /**
     * Only a controller change redraws at once; setting photo or template does not invalidate.
     */
    var controller: EditorController? = null
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val photo = photo ?: return
        val ratio = template?.let { it.widthMm.toFloat() / it.heightMm } ?: (width.toFloat() / height)
        // Example: a 1000x1000 view and a 35x45 mm template give ratio 0.778, width min(1000, 778)
        // = 778 and height 1000, so left is 111 and top 0.
        val frameWidth = minOf(width.toFloat(), height * ratio)
        val frameHeight = frameWidth / ratio
        val left = (width - frameWidth) / 2
        val top = (height - frameHeight) / 2
        controller?.draw(canvas, photo, RectF(left, top, left + frameWidth, top + frameHeight))
    }
}
