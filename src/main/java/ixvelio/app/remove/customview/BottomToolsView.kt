/*
 * Shows the Auto and Manual tabs. selectTool records the tool in currentTool and selects its tab
 * by the enum's ordinal, so the tab list must follow EditTool's order.
 */
package ixvelio.app.remove.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.material.tabs.TabLayout
import ixvelio.app.remove.R
import tabs.TabSelectionListener
import tools.EditTool
import tools.ToolListener

/** The Auto and Manual tabs (in EditTool's order). */
class BottomToolsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val tabLayout = TabLayout(context)
    private val tabs = listOf(R.string.tool_auto, R.string.tool_manual).map { tabLayout.newTab().setText(it) }

    @JvmField
    var currentTool = EditTool.AUTO

    @JvmField
    var toolListener: ToolListener? = null

    init {
        addView(tabLayout)
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 2))
        tabs.forEach(tabLayout::addTab)
    }

    /** Shows [tool] as the chosen one. */
    fun selectTool(tool: EditTool) {
        // currentTool is set before the tab is selected, so a selection callback that reads it
        // already sees the new tool.
        currentTool = tool
        tabLayout.selectTab(tabs[tool.ordinal])
    }
}
