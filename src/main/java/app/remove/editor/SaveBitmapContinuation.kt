package app.remove.editor

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uistate.EraseUiState

internal suspend fun EraseEditorViewModel.showCurrentImage() {
    // Any throwable from loading but a cancellation gives a failure, so nothing is emitted and SaveError is
    // set; a cancellation goes on to the caller.
    val result = runCatching {
        withContext(Dispatchers.IO) {
            loadResultBitmap()
        }
    }.onFailure { if (it is CancellationException) throw it }
    result.onSuccess { resultBitmap.emit(it) }
    if (result.isFailure) {
        setUiState(EraseUiState.SaveError)
    }
}
