/*
 * Sets the Super Erase unlock flag to true by applying a FlagUpdate edit to the preferences
 * DataStore of the app context from AppContext.
 */
package app.remove.editor

import androidx.datastore.preferences.core.edit

import util.AppContext

import datastore.dataStore

import kotlinx.coroutines.CoroutineScope

import prefs.FlagUpdate

import ixvelio.app.remove.IxveLioApplication

/** Writes the unlock flag to the preferences DataStore. */
class MarkSuperEraseUnlockedJob : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val application = IxveLioApplication.instance
        AppContext.get().dataStore.edit(FlagUpdate(true))
    }
}
