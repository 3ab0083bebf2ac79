package app.remove.editor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

import prefs.AppSettings

/** Collects the latest values of [AppSettings.observe] with an [EditorStateCollector]. */
class ObserveEditorStateJob(
    /** The ViewModel containing editor state */
    private val viewModel: EraseEditorViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // collectLatest cancels work for an older settings value as soon as a newer one arrives.
        AppSettings.observe().distinctUntilChanged().collectLatest(EditorStateCollector(viewModel))
    }
}
