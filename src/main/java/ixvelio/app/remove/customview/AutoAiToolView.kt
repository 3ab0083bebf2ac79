/*
 * Builds the Auto-AI strip in code: a tab layout taking the spare width, beside a progress bar
 * that starts hidden. Setting currentTab selects a tab by the enum's ordinal, while reading it
 * returns the value last passed to updateSelectedTab.
 */
package ixvelio.app.remove.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.google.android.material.tabs.TabLayout
import ixvelio.app.remove.R
import tabs.TabSelectionListener
import tools.AutoAiTab

/** The Auto-AI tools: the Objects, Text and Wire tabs (in AutoAiTab's order) and a loading indicator. */
class AutoAiToolView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val tabLayout = TabLayout(context)
    private val loading = ProgressBar(context).apply { visibility = GONE }
    /**
     * These strings must stay in AutoAiTab's order, since currentTab indexes this list by ordinal.
     */
    private val tabs = listOf(R.string.auto_ai_tab_objects, R.string.auto_ai_tab_text, R.string.auto_ai_tab_wire)
        .map { tabLayout.newTab().setText(it) }
    private var selectedTab = AutoAiTab.OBJECTS

    var onTabChanged: ((AutoAiTab) -> Unit)? = null

    /** Setting it selects that tab, as a tap would. */
    var currentTab: AutoAiTab
        get() = selectedTab
        set(value) = tabLayout.selectTab(tabs[value.ordinal])

    init {
        addView(tabLayout, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(loading)
        // The listener is added before the tabs, so the selection TabLayout makes on adding the
        // first tab already reaches it.
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 1))
        tabs.forEach(tabLayout::addTab)
    }

    fun updateSelectedTab(tab: AutoAiTab) {
        selectedTab = tab
    }

    fun setLoadingVisibility(visible: Boolean) {
        loading.visibility = if (visible) VISIBLE else GONE
    }
}
