// Stand-in for ConstraintLayout's Group: an empty view whose visibility is given to the views it refers to.
package androidx.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

class Group(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var referencedIds = IntArray(0)
        set(value) {
            field = value
            visibility = visibility
        }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        referencedIds.forEach { rootView.findViewById<View>(it)?.visibility = visibility }
    }
}
