// Stand-in for AndroidX Lifecycle (lifecycle-common, lifecycle-runtime-ktx): the state of an activity or
// fragment, its coroutine scope, cancelled when the owner is destroyed, and repeatOnLifecycle.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.takeWhile

class Lifecycle {
    enum class State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        fun isAtLeast(state: State) = this >= state
    }

    private val state = MutableStateFlow(State.INITIALIZED)
    val currentStateFlow: StateFlow<State> get() = state

    /** Moved by the owner; the scope is cancelled once the owner is destroyed. */
    var currentState: State
        get() = state.value
        set(value) {
            state.value = value
            if (value == State.DESTROYED) coroutineScope.cancel()
        }

    val coroutineScope: CoroutineScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate) }
}

interface LifecycleOwner {
    val lifecycle: Lifecycle
}

val LifecycleOwner.lifecycleScope: CoroutineScope get() = lifecycle.coroutineScope

/** Runs [block] each time the lifecycle reaches [state], cancels it when it falls below, returns once destroyed. */
suspend fun Lifecycle.repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) {
    currentStateFlow.takeWhile { it != Lifecycle.State.DESTROYED }
        .map { it.isAtLeast(state) }
        .distinctUntilChanged()
        .collectLatest { active -> if (active) coroutineScope(block) }
}

suspend fun LifecycleOwner.repeatOnLifecycle(state: Lifecycle.State, block: suspend CoroutineScope.() -> Unit) =
    lifecycle.repeatOnLifecycle(state, block)
