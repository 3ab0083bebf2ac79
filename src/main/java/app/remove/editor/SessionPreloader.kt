/*
 * Watches the data store through MappedFlow and skips consecutive equal values. It runs
 * SessionPreloadBlock on each new value, and collectLatest cancels a block that is still running
 * once a newer value arrives.
 */
package app.remove.editor

import datastore.dataStore
import util.AppContext
import app.remove.flow.MappedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

class SessionPreloader(private val viewModel: EraseEditorViewModel) {
    suspend fun preload() {
        val data = AppContext.get().dataStore.data
        val flow = MappedFlow(data, 25).distinctUntilChanged()
        flow.collectLatest(SessionPreloadBlock(viewModel))
    }
}
