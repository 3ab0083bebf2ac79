/*
 * Adds one remove-background fragment straight into the activity's content view, chosen by the
 * "screen" extra.
 */
package ixvelio.app.remove.screen.removebg

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import ixvelio.app.remove.screen.removebg.editbackground.EditBackgroundFragment
import ixvelio.app.remove.screen.removebg.editor.RemoveBackgroundMainEditorFragment

/** Shows the remove-background screen that the intent's "screen" extra names: "edit_background", else the editor. */
class RemoveBackgroundActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment already added, so adding
        // here again would stack a second one over it.
        if (savedInstanceState != null) return
        val fragment = if (intent.getStringExtra("screen") == "edit_background") EditBackgroundFragment() else RemoveBackgroundMainEditorFragment()
        supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
    }
}
