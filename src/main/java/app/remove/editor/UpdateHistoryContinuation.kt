/*
 * Redoes one step: the newest redo entry moves onto the undo stack, its image is shown, its object
 * ids rejoin the erased set, and the flags and UI state are refreshed.
 */
package app.remove.editor

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uistate.EraseUiState

internal suspend fun EraseEditorViewModel.redoHistory() {
    val redoEntry = selectionStore.redoStack.pop()
    selectionStore.undoStack.push(redoEntry)
    val image = redoEntry.image.orEmpty()
    // The image load is launched separately, so the steps below don't wait for it.
    viewModelScope.launch { showImage(image) }
    erasedIds.addAll(redoEntry.objectIds)
    // Null ids are dropped before the set is emitted.
    selectionEventFlow.emit(erasedIds.filterNotNull().toSet())
    selectionFlow.update {
        it.copy(
            hasAnyFlagged = selectionStore.hasAnyFlagged(),
            hasAnyLocked = selectionStore.hasAnyLocked()
        )
    }
    setUiState(EraseUiState.HistoryUpdated)
}
