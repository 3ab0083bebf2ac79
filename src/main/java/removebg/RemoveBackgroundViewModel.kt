/*
 * Keeps one EditorState in a flow, starting from its defaults.
 */
package removebg

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class RemoveBackgroundViewModel : ViewModel() {
    @JvmField
    val state = MutableStateFlow(EditorState())
}
