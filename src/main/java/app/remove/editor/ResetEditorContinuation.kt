/*
 * Clears undo and redo history, the selection and erased ids, then emits an empty selection, a
 * reset state and cleared flags.
 */
package app.remove.editor

import kotlinx.coroutines.flow.update
import uistate.EraseUiState

internal suspend fun EraseEditorViewModel.resetEditor() {
    selectionStore.undoStack.clear()
    selectionStore.redoStack.clear()
    clearSelection()
    erasedIds.clear()
    selectionEventFlow.emit(emptySet())
    setUiState(EraseUiState.ResetEvent)
    selectionFlow.update { it.copy(hasAnyFlagged = false, hasAnyLocked = false) }
}
