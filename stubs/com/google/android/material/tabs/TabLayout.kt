// Stand-in for Material's TabLayout: a row of tab labels; a tap selects the tab and calls the listeners.
package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import tabs.TabCallback
import tabs.TabItem
import tabs.TabSelectionListener

class TabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tabs = mutableListOf<TabItem>()
    private val listeners = mutableListOf<TabCallback>()
    private var selected: TabItem? = null

    fun newTab(): TabItem = TabItem(TextView(context))

    /** Adds [tab] at the end; the first tab added is selected. */
    fun addTab(tab: TabItem) {
        tab.position = tabs.size
        tabs += tab
        addView(tab.view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        tab.view.setOnClickListener { selectTab(tab) }
        if (selected == null) selectTab(tab)
    }

    fun getSelectedTabPosition(): Int = selected?.position ?: -1

    fun addOnTabSelectedListener(listener: TabCallback) {
        listeners += listener
    }

    /** Tapping a tab shows the pager's page at the tab's position. */
    fun setupWithViewPager(viewPager: ViewPager) = addOnTabSelectedListener(TabSelectionListener(viewPager, 0))

    fun selectTab(tab: TabItem) {
        val previous = selected
        if (previous === tab) return listeners.forEach { it.onTabReselected() }
        selected = tab
        tabs.forEach { it.view.isSelected = it === tab }
        if (previous != null) listeners.forEach { it.onTabUnselected(previous) }
        listeners.forEach { it.onTabSelected(tab) }
    }
}
