package com.facebook.appevents

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import ixvelio.app.remove.screen.photoeditor.filter.FilterItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import tabs.TabItem

/** App helpers that R8 moved into this package. */
object j_2 {
    private val supportedServices = setOf(
        "remove_object", "remove_background", "enhance_image", "anime", "restyle", "sky_wizard",
        "passport_maker", "restoration", "editor", "remove_text", "remove_wire",
    )

    /** Whether the app has the service with this id. */
    fun i0(id: String): Boolean = id in supportedServices

    /** Runs [block] in the fragment's scope each time it is started, cancelled when it stops. */
    fun l0(fragment: Fragment, block: suspend CoroutineScope.() -> Unit) {
        fragment.lifecycleScope.launch { fragment.repeatOnLifecycle(Lifecycle.State.STARTED, block) }
    }

    /** A screen's system bars: a transparent status bar with light icons. */
    fun K0(activity: Activity) = o_2.g(activity, android.R.color.transparent, false)

    /** Runs [action] when [view] is clicked. */
    fun J0(view: View, action: () -> Unit) = view.setOnClickListener { action() }

    /** Runs [block] on [view]'s thread after [delayMillis]. */
    fun E(view: View, delayMillis: Long, block: () -> Unit) {
        view.postDelayed(block, delayMillis)
    }

    /** Styles a tab's label: 1 bold (the chosen tab), 0 normal. */
    @JvmStatic
    fun L0(tab: TabItem, style: Int) = tab.view.setTypeface(null, style)

    /** Whether the filter menu shows its default filters for [item]: a category with none of its own. */
    @JvmStatic
    fun g0(item: FilterItem): Boolean = item.filters.isEmpty()
}
