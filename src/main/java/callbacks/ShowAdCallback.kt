package callbacks

/** The end of the fallback ad shown in place of a rewarded one (kind 21): it counts as watched. */
class ShowAdCallback(kind: Int, private val onFinished: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() = onFinished(true)
}
