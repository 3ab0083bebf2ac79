/*
 * Sets a bare TabLayout as the SnapBg cut-out editor's whole content, one tab per BrushMode entry
 * shown by its label, as the remove-background editor does. Tab changes go to
 * TabSelectionListener, given this activity and the number 9.
 */
package ixvelio.app.remove.snapbg.screen.cutout.editor

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.google.android.material.tabs.TabLayout
import tabs.TabSelectionListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import removebg.BrushMode
import snapbg.SnapBgEditorViewModel

/** The SnapBg cut-out editor: the brush modes as tabs, the first one chosen. */
class SnapBgRemoveBackgroundMainEditorActivity : ComponentActivity() {
    /**
     * Koin creates it lazily on first access.
     */
    val viewModel: SnapBgEditorViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TabLayout(this).apply {
            BrushMode.entries.forEach { addTab(newTab().setText(it.label)) }
            addOnTabSelectedListener(TabSelectionListener(this@SnapBgRemoveBackgroundMainEditorActivity, 9))
        })
    }
}
