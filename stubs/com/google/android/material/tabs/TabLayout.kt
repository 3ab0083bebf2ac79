// Stand-in for Material's TabLayout: a row of tab labels; a tap selects the tab and calls the listeners.
package com.google.android.material.tabs

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import tabs.TabSelectionListener

class TabLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private val tabs = mutableListOf<Tab>()
    private val listeners = mutableListOf<OnTabSelectedListener>()
    private var selected: Tab? = null

    fun newTab(): Tab = Tab(TextView(context))

    /** Adds [tab] at the end; the first tab added is selected. */
    fun addTab(tab: Tab) {
        tab.position = tabs.size
        tabs += tab
        addView(tab.view, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        tab.view.setOnClickListener { selectTab(tab) }
        if (selected == null) selectTab(tab)
    }

    fun getSelectedTabPosition(): Int = selected?.position ?: -1

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners += listener
    }

    /** Tapping a tab shows the pager's page at the tab's position. */
    fun setupWithViewPager(viewPager: ViewPager) = addOnTabSelectedListener(TabSelectionListener(viewPager, 0))

    fun selectTab(tab: Tab) {
        val previous = selected
        if (previous === tab) return listeners.forEach { it.onTabReselected(tab) }
        selected = tab
        tabs.forEach { it.view.isSelected = it === tab }
        if (previous != null) listeners.forEach { it.onTabUnselected(previous) }
        listeners.forEach { it.onTabSelected(tab) }
    }

    /** A tab's place and label. */
    class Tab(@JvmField val view: TextView) {
        @JvmField
        var position = -1

        @JvmField
        var text: CharSequence? = null

        fun setText(resId: Int): Tab = setText(view.context.getText(resId))

        fun setText(text: CharSequence?): Tab = apply {
            this.text = text
            view.text = text
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)

        fun onTabUnselected(tab: Tab?)

        fun onTabReselected(tab: Tab?)
    }
}
