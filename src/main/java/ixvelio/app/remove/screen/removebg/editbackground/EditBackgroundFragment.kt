/*
 * Builds the edit-background view as a bare TabLayout, one tab per string of the
 * edit_background_categories array. Tab changes go to the shared TabSelectionListener, given this
 * fragment and the number 6.
 */
package ixvelio.app.remove.screen.removebg.editbackground

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import tabs.TabSelectionListener
import ixvelio.app.remove.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Edit background: the background categories as tabs, the first one chosen. */
class EditBackgroundFragment : Fragment() {
    /**
     * Koin creates it lazily on first access, scoped to this fragment.
     */
    val viewModel: EditBackgroundViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TabLayout(inflater.context).apply {
            resources.getStringArray(R.array.edit_background_categories).forEach { addTab(newTab().setText(it)) }
            addOnTabSelectedListener(TabSelectionListener(this@EditBackgroundFragment, 6))
        }
}
