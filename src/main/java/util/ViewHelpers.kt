package util

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayout
import ixvelio.app.remove.screen.photoeditor.filter.FilterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** View helpers: lifecycles, system bars, clicks, delays, tab labels, filter items. */
object ViewHelpers {
    /** Runs [block] in the fragment's scope each time it is started, cancelled when it stops. */
    fun repeatWhileStarted(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launch { fragment.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
    }

    /** A screen's system bars: a transparent status bar with light icons. */
    fun setSystemBars(activity: Activity) = UiHelpers.setStatusBarColor(activity, android.R.color.transparent, false)

    /** Runs [action] when [view] is clicked. */
    fun setOnClick(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    /** Runs [block] on [view]'s thread after [delayMillis]. */
    fun postDelayed(view: View, delayMillis: Long, block: () -> Unit) {
        view.postDelayed(block, delayMillis)
    }

    /** Styles a tab's label: Typeface.BOLD for the chosen tab, Typeface.NORMAL for the others. */
    @JvmStatic
    fun setTabLabelStyle(tab: TabLayout.Tab, style: Int) = tab.view.setTypeface(null, style)

    /** Whether the filter menu shows its default filters for [item]: a category with none of its own. */
    @JvmStatic
    fun usesDefaultFilters(item: FilterItem): Boolean = item.filters.isEmpty()
}
