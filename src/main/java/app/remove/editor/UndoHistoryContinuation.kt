package app.remove.editor

import androidx.lifecycle.viewModelScope
import app.image.ImageUtils
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import uistate.EraseUiState
import util.peekOrNull

/** Undo, the mirror of [redoHistory]: the newest step moves to the redo stack and the image before it shows. */
internal suspend fun EraseEditorViewModel.undoHistory() {
    val undoEntry = selectionStore.undoStack.pop()
    selectionStore.redoStack.push(undoEntry)
    // With no step left, the loaded image shows again.
    val image = selectionStore.undoStack.peekOrNull()?.image ?: ImageUtils.getCurrentImagePath()
    viewModelScope.launch { showImage(image) }
    erasedIds.removeAll(undoEntry.objectIds)
    selectionEventFlow.emit(erasedIds.filterNotNull().toSet())
    selectionFlow.update {
        it.copy(
            hasAnyFlagged = selectionStore.hasAnyFlagged(),
            hasAnyLocked = selectionStore.hasAnyLocked()
        )
    }
    setUiState(EraseUiState.HistoryUpdated)
}
