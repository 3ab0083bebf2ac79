package app.remove.flow

import androidx.datastore.preferences.core.Preferences
import flow.ValueCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import prefs.AppSettings

/** One value read from each settings snapshot of [upstream]; [kind] 25 reads the Super Erase unlocked flag. */
class MappedFlow(private val upstream: Flow<Preferences>, private val kind: Int) : Flow<Boolean?> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Boolean?>) =
        upstream.collect(ValueCollector(this, collector) as FlowCollector<Preferences>)

    /** The value of this flow's kind in one settings snapshot. */
    fun read(preferences: Any?): Boolean? = when (kind) {
        25 -> (preferences as Preferences)[AppSettings.SUPER_ERASE_UNLOCKED]
        else -> throw IllegalArgumentException("No setting of kind $kind")
    }
}
