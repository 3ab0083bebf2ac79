/*
 * Gives a view a full-size outline with rounded corners.
 */
package util

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment

/** Outline with rounded corners, sized from the fragment's resources. */
class RoundedOutlineProvider(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        // The radius is 16 dp as pixels, read from the fragment on each call: at density 2.0 it is
        // 32 px.
        val radius = 16 * fragment.resources.displayMetrics.density
        outline.setRoundRect(0, 0, view.width, view.height, radius)
    }
}
