/*
 * Binds a callback to one fixed argument, runnable later without arguments.
 */
package premium

class CallbackInvoker<T>(private val callback: (T) -> Unit, private val argument: T) : () -> Unit {
    override fun invoke() = callback(argument)
}
