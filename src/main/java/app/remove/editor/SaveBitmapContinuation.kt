package app.remove.editor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uistate.EraseUiState

internal suspend fun EraseEditorViewModel.saveBitmap() {
    // Any throwable from loading gives a failure, so nothing is emitted and SaveError is set.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            loadResultBitmap()
        }
    }
    result.onSuccess { resultFlow.emit(it) }
    if (result.isFailure) {
        setUiState(EraseUiState.SaveError)
    }
}
