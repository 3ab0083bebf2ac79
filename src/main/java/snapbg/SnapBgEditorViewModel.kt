/*
 * Keeps one EditorState in a flow that Java reads as a plain field.
 */
package snapbg

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import removebg.EditorState

class SnapBgEditorViewModel : ViewModel() {
    @JvmField
    val state = MutableStateFlow(EditorState())
}
