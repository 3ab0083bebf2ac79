package base

import android.content.Context
import android.graphics.Bitmap
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.ImageUtils
import app.remove.editor.EditorTask
import datastore.dataStore
import dispatch.AppDispatchers
import ixvelio.app.remove.repository.SubscriptionRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** What the photo editors share: the edited image, failed tasks, free saves per service, delayed actions. */
abstract class BaseEditorViewModel(
    imageUtils: ImageUtils,
    subscriptionRepository: SubscriptionRepository,
    val appContext: Context,
    dispatchers: AppDispatchers,
) : ViewModel() {
    abstract fun imageUtils(): ImageUtils

    abstract fun subscriptionRepository(): SubscriptionRepository

    /** The dispatcher of the editor's file, bitmap and backend work. */
    val io = dispatchers.io

    /** The image being edited. */
    val sourceImage = SourceImage()

    /** The last task that failed and its error code (1600: no network), for the screen to offer it again. */
    val retryRequest = MutableStateFlow<Pair<Int, EditorTask>?>(null)

    /** The action [postDelayed] posted last. */
    var delayedAction: Job? = null

    private val settings = appContext.dataStore.data.stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun retry(errorCode: Int, task: EditorTask) {
        retryRequest.value = errorCode to task
    }

    /** The free saves of [service] are used up. */
    fun isOutOfCredits(service: String): Boolean = (settings.value?.get(processedKey(service)) ?: 0) >= FREE_SAVES

    /** Counts one saved image of [service] against its free saves. */
    fun reportProcessed(service: String) {
        viewModelScope.launch { appContext.dataStore.edit { it[processedKey(service)] = (it[processedKey(service)] ?: 0) + 1 } }
    }

    /** Runs [action] on the main thread after [delayMillis], unless the view model ends first. */
    fun postDelayed(delayMillis: Long, action: () -> Unit) {
        delayedAction = viewModelScope.launch {
            delay(delayMillis)
            action()
        }
    }

    private fun processedKey(service: String) = intPreferencesKey("processed_$service")

    /** The current [bitmap] of the edited image. */
    class SourceImage {
        val bitmap = MutableStateFlow<Bitmap?>(null)
    }

    companion object {
        /** Free saves of each service. */
        const val FREE_SAVES = 3
    }
}
