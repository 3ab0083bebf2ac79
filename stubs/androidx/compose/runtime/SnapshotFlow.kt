// Stand-in for Compose's collectAsState: the flow's latest value as a state the composition reads.
package androidx.compose.runtime

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@Composable
fun <T> StateFlow<T>.collectAsState(): State<T> {
    val composer = currentComposer
    val state = remember { mutableStateOf(value) }
    remember { composer.scope.launch { collect { state.value = it } } }
    return state
}
