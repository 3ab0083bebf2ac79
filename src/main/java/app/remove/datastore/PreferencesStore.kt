package app.remove.datastore

import android.content.Context
import datastore.dataStore

/** The settings store under the name the session preloader calls. */
object PreferencesStore {
    fun of(context: Context) = context.dataStore
}
