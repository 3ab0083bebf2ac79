/*
 * Holds the edit-background state in a MutableStateFlow that callers read and replace directly.
 */
package ixvelio.app.remove.screen.removebg.editbackground

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class EditBackgroundViewModel : ViewModel() {
    @JvmField
    val state = MutableStateFlow(EditBackgroundState())
}
