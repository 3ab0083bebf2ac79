package uistate

/** What the Remove Object screen shows or reacts to once: the editor's UI events. */
sealed class EraseUiState {
    data object Idle : EraseUiState()
    data object NoNetwork : EraseUiState()
    data object Processed : EraseUiState()
    data object ResetEvent : EraseUiState()
    data object SaveError : EraseUiState()
    data object SavedEvent : EraseUiState()
    data object HistoryUpdated : EraseUiState()

    /** A job runs; [items] are the placeholders the screen shows meanwhile. */
    data class LoadingEmpty(val items: List<Any?>) : EraseUiState()
}
