package ixvelio.app.remove.screen.photoeditor.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import tabs.TabSelectionListener

/** The photo editor's filter menu: the filter categories as tabs over the chosen category's filters. */
class FilterMenuView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The category shown when no tab is given. */
    @JvmField
    var defaultIndex = 0

    @JvmField
    var selectedIndex = 0

    @JvmField
    var defaultFilters: List<String> = emptyList()

    private var items: List<FilterItem> = emptyList()
    private val tabLayout = TabLayout(context)
    private val filterList = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(tabLayout)
        addView(filterList)
        tabLayout.addOnTabSelectedListener(TabSelectionListener(this, 5))
    }

    /** Shows [items] as tabs, the first one chosen. */
    fun setItems(items: List<FilterItem>, defaultFilters: List<String>) {
        this.items = items
        this.defaultFilters = defaultFilters
        items.forEach { tabLayout.addTab(tabLayout.newTab().setText(it.name)) }
    }

    fun showFilters(filters: List<String>) {
        filterList.removeAllViews()
        filters.forEach { filterList.addView(TextView(context).apply { text = it }) }
    }

    companion object {
        /** The categories, as the tab listener reads them. */
        @JvmStatic
        fun getItems(view: FilterMenuView) = view.items
    }
}
