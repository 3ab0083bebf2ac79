package ixvelio.app.remove.passportmaker.screen.editor

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

/** What the editor view shows for the tab chosen: it draws the passport photo into its frame. */
interface EditorController {
    fun draw(canvas: Canvas, photo: Bitmap, frame: RectF)
}
