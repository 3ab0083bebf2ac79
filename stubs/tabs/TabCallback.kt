// Stand-in for Material's TabLayout.OnTabSelectedListener, under the name the code calls (R8 renamed it).
package tabs

interface TabCallback {
    fun onTabSelected(tab: TabItem?)

    fun onTabUnselected(tab: TabItem?)

    fun onTabReselected()
}
