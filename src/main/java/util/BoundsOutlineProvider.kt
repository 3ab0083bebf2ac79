/*
 * Gives a view a rectangular outline from (0, 0) to its width and height at the time of the call.
 */
package util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Outline of the view's whole bounds. */
class BoundsOutlineProvider(@Suppress("UNUSED_PARAMETER") kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setRect(0, 0, view.width, view.height)
    }
}
