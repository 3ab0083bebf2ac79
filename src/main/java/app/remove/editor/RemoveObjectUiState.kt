package app.remove.editor

import android.net.Uri
import ixvelio.app.remove.network.model.DetectObjectModel

/**
 * The Remove Object editor's data: the detected objects and the suggested ids, whether Super Erase is switched
 * on ([isMaskDrawingEnabled]) and unlocked ([hasMaskDrawing]), the text and wire masks (base64, empty when
 * none was found), the selection, undo and redo, a popup shown, and whether the history holds a text
 * ([hasAnyFlagged]) or wire ([hasAnyLocked]) erase.
 */
data class RemoveObjectUiState(
    val detectedObjects: List<DetectObjectModel>?,
    val suggestedIds: List<String>,
    val isMaskDrawingEnabled: Boolean,
    val hasMaskDrawing: Boolean,
    val autoAiTextResult: String?,
    val autoAiWireResult: String?,
    val hasSelection: Boolean,
    val canUndo: Boolean,
    val canRedo: Boolean,
    val isPopupShown: Boolean,
    val hasAnyFlagged: Boolean = false,
    val hasAnyLocked: Boolean = false,
)

/** What the screen opens the editor with: the image to edit. */
data class EditorArgs(val imageUri: Uri)

/** The editor's backend tasks, as a failure names them to [base.BaseEditorViewModel.retry]. */
enum class EditorTask { DETECT_OBJECTS, DETECT_TEXT, DETECT_WIRE, ERASE_OBJECT }
