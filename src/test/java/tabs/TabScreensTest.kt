/*
 * Tests tab listeners on several screens by clicking a tab's label, found by a depth-first text
 * search, and checking the result. That result is the pager page, the filter menu's category, a
 * view model's category index or brush mode, or the passport editor's controller. Screens that log
 * to Firebase Analytics are checked through the last name and bundle pair in events. Selecting a
 * new tab with no label must change nothing and log nothing.
 */
package tabs

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import ixvelio.app.remove.texts
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.passportmaker.screen.editor.PassportMakerEditorActivity
import ixvelio.app.remove.screen.photoeditor.filter.FilterItem
import ixvelio.app.remove.screen.photoeditor.filter.FilterMenuView
import ixvelio.app.remove.screen.removebg.RemoveBackgroundActivity
import ixvelio.app.remove.screen.removebg.editbackground.EditBackgroundFragment
import ixvelio.app.remove.screen.removebg.editor.RemoveBackgroundMainEditorFragment
import ixvelio.app.remove.screen.skywizard.SkyWizardActivity
import ixvelio.app.remove.snapbg.screen.cutout.editor.SnapBgRemoveBackgroundMainEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import removebg.BrushMode

class TabScreensTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The event list is captured once, and tests compare its size before and after an action.
     */
    private val events = Firebase.analytics.events

    /**
     * Returns the first TextView in depth-first child order whose text matches exactly, or null if
     * none does.
     */
    private fun View.find(text: String): TextView? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(text) } }

    /**
     * Throws NullPointerException when no view shows that text.
     */
    private fun View.click(text: String) = find(text)!!.performClick()

    /**
     * Takes the content view's first child, and the cast fails if that child is not a TabLayout.
     */
    private val Activity.tabLayout get() = findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as TabLayout

    /** The last event's name and its one value under [key]. */
    private fun lastEvent(key: String) = events.last().let { it.first to it.second?.getString(key) }

    @Test
    fun pagerTabShowsItsPage() {
        val pager = ViewPager(app).apply { repeat(2) { addView(View(app)) } }
        val tabs = TabLayout(app).apply {
            addTab(newTab().setText("One"))
            addTab(newTab().setText("Two"))
            setupWithViewPager(pager)
        }
        tabs.click("Two")
        assertEquals(1, pager.currentItem)
        // After "Two" is clicked, page 1 is current, and the other page is GONE.
        assertEquals(listOf(View.GONE, View.VISIBLE), (0..1).map { pager.getChildAt(it).visibility })
    }

    @Test
    fun filterCategoryTabShowsItsFiltersOrTheDefaultOnes() {
        val menu = FilterMenuView(app)
        menu.setItems(listOf(FilterItem("Original", emptyList()), FilterItem("Warm", listOf("Sun", "Amber"))), listOf("Mono", "Fade"))
        // Before any category is picked, the menu shows the category names followed by the default
        // filters "Mono" and "Fade".
        assertEquals(listOf("Original", "Warm", "Mono", "Fade"), menu.texts())
        menu.click("Warm")
        // Picking "Warm" swaps the defaults for its own filters, sets selectedIndex to 1 and makes
        // only that label bold.
        assertEquals(listOf("Original", "Warm", "Sun", "Amber"), menu.texts())
        assertEquals(1, menu.selectedIndex)
        assertEquals(Typeface.BOLD, menu.find("Warm")!!.typeface.style)
        assertFalse(menu.find("Original")!!.typeface?.isBold == true)
        // without a tab the menu shows its default category
        TabSelectionListener(menu, 5).onTabSelected(null)
        assertEquals(0, menu.selectedIndex)
        assertEquals(listOf("Original", "Warm", "Mono", "Fade"), menu.texts())
    }

    @Test
    fun editBackgroundCategoryTabSetsTheCategoryThenLogsIt() {
        // The "screen" extra with value "edit_background" opens EditBackgroundFragment.
        val screen = Robolectric.buildActivity(RemoveBackgroundActivity::class.java, Intent().putExtra("screen", "edit_background")).setup().get()
        @Suppress("DEPRECATION")
        val state = (screen.fragmentManager.findFragmentById(android.R.id.content) as EditBackgroundFragment).viewModel.state
        screen.window.decorView.click("Photo")
        // Clicking "Photo" sets category index 2 and logs its name under category_name.
        assertEquals(2, state.value.categoryIndex)
        assertEquals("REMOVEBG_EDITBG_CLICK_CATEGORY" to "Photo", lastEvent("category_name"))
        val logged = events.size
        // A new tab without a label leaves the index and the event count as they were.
        screen.tabLayout.run { selectTab(newTab()) }
        assertEquals(2, state.value.categoryIndex)
        assertEquals(logged, events.size)
    }

    @Test
    fun skyEffectCategoryTabSetsTheCategoryThenLogsIt() {
        val screen = Robolectric.buildActivity(SkyWizardActivity::class.java).setup().get()
        screen.window.decorView.click("Sunset")
        // Clicking "Sunset" sets category index 1 and logs it under effect_category_name.
        assertEquals(1, screen.viewModel.state.value.categoryIndex)
        assertEquals("SKY_EDITOR_CLICK_EFFECT_CATEGORY" to "Sunset", lastEvent("effect_category_name"))
        val logged = events.size
        screen.tabLayout.run { selectTab(newTab()) }
        assertEquals(1, screen.viewModel.state.value.categoryIndex)
        assertEquals(logged, events.size)
    }

    @Test
    fun brushModeTabSetsTheBrushMode() {
        val removeBg = Robolectric.buildActivity(RemoveBackgroundActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        val editor = removeBg.fragmentManager.findFragmentById(android.R.id.content) as RemoveBackgroundMainEditorFragment
        removeBg.window.decorView.click("Restore")
        // Both background editors map the "Restore" and "Erase" tabs to the matching BrushMode.
        assertEquals(BrushMode.RESTORE, editor.viewModel.state.value.brushMode)

        val snapBg = Robolectric.buildActivity(SnapBgRemoveBackgroundMainEditorActivity::class.java).setup().get()
        snapBg.window.decorView.click("Restore")
        assertEquals(BrushMode.RESTORE, snapBg.viewModel.state.value.brushMode)
        snapBg.window.decorView.click("Erase")
        assertEquals(BrushMode.ERASE, snapBg.viewModel.state.value.brushMode)
    }

    @Test
    fun passportEditorTabsSwitchTheControllerAndLogIt() {
        val editor = Robolectric.buildActivity(PassportMakerEditorActivity::class.java).setup().get()
        editor.window.decorView.click("Cloths")
        // Each tab puts its own controller instance on editorView and logs an event named after
        // the tab.
        assertSame(editor.clothController.value, editor.binding.editorView.controller)
        assertEquals("PASSPORT_MAKER_EDITOR_CLICK_CLOTHS", events.last().first)
        editor.window.decorView.click("Backdrop")
        assertSame(editor.backdropController.value, editor.binding.editorView.controller)
        assertEquals("PASSPORT_MAKER_EDITOR_CLICK_BACKDROP", events.last().first)
    }
}
