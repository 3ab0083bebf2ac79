/*
 * Keeps the sky wizard's state in a MutableStateFlow that callers read and set directly.
 */
package ixvelio.app.remove.screen.skywizard

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class SkyWizardViewModel : ViewModel() {
    @JvmField
    val state = MutableStateFlow(SkyWizardState())
}
