/*
 * Binds the pad layout to its main and original images and its restore and snap drawing layers.
 * The root must be a FrameLayout, or the cast in bind throws.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewbinding.ViewBindings
import ixvelio.app.remove.R
import ixvelio.app.remove.screen.editor.brushview.RestoreView
import ixvelio.app.remove.screen.editor.brushview.SnapDrawingView

/** The views of layout snap_edit_pad_view, bound by IxveLioPadView. */
class SnapEditPadBinding(
    val root: FrameLayout,
    val imgMain: ImageView,
    val imgOriginal: ImageView,
    val restoreView: RestoreView,
    val snapView: SnapDrawingView,
) {
    companion object {
        @JvmStatic
        fun bind(root: View): SnapEditPadBinding {
            // A missing id throws a NullPointerException naming the resource, so bind fails at
            // once instead of yielding a binding with a null view.
            fun <T : View> find(id: Int): T = ViewBindings.findChildViewById(root, id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return SnapEditPadBinding(root as FrameLayout, find(R.id.img_main), find(R.id.img_original), find(R.id.restore_view), find(R.id.snap_view))
        }
    }
}
