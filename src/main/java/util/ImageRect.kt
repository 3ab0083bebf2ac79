package util

import android.graphics.Matrix
import android.graphics.RectF
import android.widget.ImageView

/**
 * Where this view shows its image, in the coordinates of the zoomed content it sits in (strokes are kept in
 * those). [zoomMatrix] shows that content on screen; the rect is taken before it, so zooming leaves it unchanged.
 */
@Suppress("UNUSED_PARAMETER")
fun ImageView.imageRect(zoomMatrix: Matrix): RectF {
    val rect = RectF(drawable.bounds)
    imageMatrix.mapRect(rect)
    rect.offset((left + paddingLeft).toFloat(), (top + paddingTop).toFloat())
    return rect
}
