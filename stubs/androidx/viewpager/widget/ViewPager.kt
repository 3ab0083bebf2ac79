// Stand-in for AndroidX ViewPager: a frame whose child views are its pages; only the current page shows.
package androidx.viewpager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class ViewPager(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var currentItem = 0
        set(value) {
            field = value
            showCurrent()
        }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        showCurrent()
    }

    private fun showCurrent() {
        for (i in 0 until childCount) getChildAt(i).visibility = if (i == currentItem) VISIBLE else GONE
    }
}
