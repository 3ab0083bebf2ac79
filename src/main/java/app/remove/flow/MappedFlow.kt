package app.remove.flow

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import prefs.AppSettings

/** One value read from each settings snapshot of [upstream]; [kind] 25 reads the Super Erase unlocked flag. */
class MappedFlow(private val upstream: Flow<Preferences>, private val kind: Int) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        upstream.collect { preferences ->
            collector.emit(
                when (kind) {
                    25 -> preferences[AppSettings.SUPER_ERASE_UNLOCKED]
                    else -> throw IllegalArgumentException("No setting of kind $kind")
                }
            )
        }
    }
}
