package prefs

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import app.remove.flow.MappedFlow
import datastore.dataStore
import kotlinx.coroutines.flow.Flow
import util.AppContext

/** The editor's settings in the app's settings store. */
object AppSettings {
    /** Super Erase has been unlocked. */
    val SUPER_ERASE_UNLOCKED = booleanPreferencesKey("super_erase_unlocked")

    /** Whether Super Erase is unlocked, each time the store changes (null until it is first written). */
    fun observe(): Flow<Boolean?> = MappedFlow(AppContext.get().dataStore.data, 25)
}

/** Writes the Super Erase unlocked flag in a settings edit. */
class FlagUpdate(private val value: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[AppSettings.SUPER_ERASE_UNLOCKED] = value
    }
}
