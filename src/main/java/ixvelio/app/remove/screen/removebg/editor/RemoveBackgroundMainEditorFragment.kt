/*
 * Builds the remove-background editor's view as a bare TabLayout, one tab per BrushMode entry in
 * declaration order, shown by its label. Tab changes go to the shared TabSelectionListener, given
 * this fragment and the number 7.
 */
package ixvelio.app.remove.screen.removebg.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import tabs.TabSelectionListener
import org.koin.androidx.viewmodel.ext.android.viewModel
import removebg.BrushMode
import removebg.RemoveBackgroundViewModel

/** The remove-background editor: the brush modes as tabs, the first one chosen. */
class RemoveBackgroundMainEditorFragment : Fragment() {
    /**
     * Koin creates it lazily on first access, scoped to this fragment.
     */
    val viewModel: RemoveBackgroundViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TabLayout(inflater.context).apply {
            BrushMode.entries.forEach { addTab(newTab().setText(it.label)) }
            addOnTabSelectedListener(TabSelectionListener(this@RemoveBackgroundMainEditorFragment, 7))
        }
}
