// Stand-in for Jetpack Compose's runtime (Compose is a renderer and is not rebuilt): a composition builds plain
// views, one per element, remembers values by position within its group, and is built again from scratch when
// a state it read changes.
package androidx.compose.runtime

import android.content.Context
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.CoroutineScope
import kotlin.reflect.KProperty

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

class Composer(private val root: ViewGroup, val scope: CoroutineScope, private val content: () -> Unit) {
    private val slots = HashMap<String, Any?>()
    private var group = ""
    private var index = 0
    private var parent: ViewGroup = root
    private var scheduled = false

    val context: Context get() = root.context

    /** Compiled composables may skip when nothing changed; this one always composes again. */
    val skipping: Boolean get() = false

    fun skipToGroupEnd() {}

    fun compose() {
        root.removeAllViews()
        parent = root
        group = ""
        index = 0
        val previous = current
        current = this
        try {
            content()
        } finally {
            current = previous
        }
    }

    internal fun invalidate() {
        if (scheduled) return
        scheduled = true
        root.post {
            scheduled = false
            compose()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> remember(calculation: () -> T): T {
        val key = "$group#${index++}"
        return if (slots.containsKey(key)) slots[key] as T else calculation().also { slots[key] = it }
    }

    /** Composes [content] in a group of its own, so what it remembers stays apart from other groups. */
    fun group(key: String, content: () -> Unit) {
        val outerGroup = group
        val outerIndex = index
        group = "$outerGroup/$key"
        index = 0
        try {
            content()
        } finally {
            group = outerGroup
            index = outerIndex
        }
    }

    /** Adds [view] to the current parent and composes [children] into it. */
    fun <V : View> emit(view: V, children: (() -> Unit)? = null): V {
        parent.addView(view)
        if (children != null) {
            val outer = parent
            parent = view as ViewGroup
            try {
                group(outer.childCount.toString(), children)
            } finally {
                parent = outer
            }
        }
        return view
    }

    companion object {
        internal var current: Composer? = null
    }
}

val currentComposer: Composer get() = checkNotNull(Composer.current) { "Not in a composition" }

@Composable
fun <T> remember(calculation: () -> T): T = currentComposer.remember(calculation)

interface State<T> {
    val value: T
}

interface MutableState<T> : State<T> {
    override var value: T
}

private class SnapshotState<T>(initial: T) : MutableState<T> {
    private val readers = LinkedHashSet<Composer>()
    override var value: T = initial
        get() {
            Composer.current?.let { readers += it }
            return field
        }
        set(value) {
            if (field == value) return
            field = value
            readers.forEach { it.invalidate() }
        }
}

fun <T> mutableStateOf(value: T): MutableState<T> = SnapshotState(value)

operator fun <T> State<T>.getValue(thisObj: Any?, property: KProperty<*>): T = value

operator fun <T> MutableState<T>.setValue(thisObj: Any?, property: KProperty<*>, value: T) {
    this.value = value
}
