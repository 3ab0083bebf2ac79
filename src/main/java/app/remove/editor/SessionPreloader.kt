package app.remove.editor

import app.remove.context.ContextProvider
import app.remove.datastore.PreferencesStore
import app.remove.flow.MappedFlow

/**
 * Reads preferences through the application context, so preloading holds no activity.
 */
class SessionPreloader(private val viewModel: EraseEditorViewModel) {
    suspend fun preload() {
        val data = PreferencesStore.of(ContextProvider.applicationContext()).data
        val flow = nk.f_2.j(MappedFlow(data, 25))
        nk.f_2.e(flow, SessionPreloadBlock(viewModel, null))
    }
}
