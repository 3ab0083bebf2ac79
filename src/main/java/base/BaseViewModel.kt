/*
 * Holds a screen's loading flag as a StateFlow, and its errors and screens to open as unlimited
 * channels. Each event reaches one collector once and is kept while no one collects.
 */
package base

import android.content.Intent
import androidx.lifecycle.ViewModel
import errors.ErrorState
import errors.UnknownError
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.receiveAsFlow

/** A screen's view model: its loading and error state, and the screens it opens, which BaseActivity starts. */
abstract class BaseViewModel : ViewModel() {
    private val loadingState = MutableStateFlow(false)
    /**
     * A read-only view, so only setLoading changes it.
     */
    val loading: StateFlow<Boolean> = loadingState

    val hasError = MutableStateFlow(false)

    private val errors = Channel<ErrorState>(Channel.UNLIMITED)
    val errorState: Flow<ErrorState> = errors.receiveAsFlow()

    private val screens = Channel<Intent>(Channel.UNLIMITED)
    val navigation: Flow<Intent> = screens.receiveAsFlow()

    fun setLoading(loading: Boolean) {
        loadingState.value = loading
    }

    fun notifyError(error: ErrorState = UnknownError) {
        // trySend doesn't suspend; the unlimited buffer holds the error until it is collected.
        errors.trySend(error)
    }

    protected fun navigate(intent: Intent) {
        screens.trySend(intent)
    }
}
