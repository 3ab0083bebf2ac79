/*
 * Sets a bare TabLayout as the activity's whole content, one tab per string of the
 * sky_effect_categories array. Tab changes go to the shared TabSelectionListener, given this
 * activity and the number 8.
 */
package ixvelio.app.remove.screen.skywizard

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.google.android.material.tabs.TabLayout
import tabs.TabSelectionListener
import ixvelio.app.remove.R
import org.koin.androidx.viewmodel.ext.android.viewModel

/** Sky wizard: the sky effect categories as tabs, the first one chosen. */
class SkyWizardActivity : ComponentActivity() {
    /**
     * Koin creates it lazily on first access.
     */
    val viewModel: SkyWizardViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TabLayout(this).apply {
            resources.getStringArray(R.array.sky_effect_categories).forEach { addTab(newTab().setText(it)) }
            addOnTabSelectedListener(TabSelectionListener(this@SkyWizardActivity, 8))
        })
    }
}
