package app.remove.editor

import app.remove.context.ContextProvider
import app.remove.datastore.PreferencesStore
import app.remove.flow.MappedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Reads preferences through the application context, so preloading holds no activity.
 */
class SessionPreloader(private val viewModel: EraseEditorViewModel) {
    suspend fun preload() {
        val data = PreferencesStore.of(ContextProvider.applicationContext()).data
        val flow = MappedFlow(data, 25).distinctUntilChanged()
        flow.collectLatest(SessionPreloadBlock(viewModel))
    }
}
