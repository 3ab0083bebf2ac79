package qo

import java.util.Stack
import util.peekOrNull

/** App helpers that R8 moved into this package. */
object g_2 {
    /** The top of [stack], or null when it is empty ([peekOrNull]). */
    fun <T> r(stack: Stack<T>): T? = stack.peekOrNull()
}
