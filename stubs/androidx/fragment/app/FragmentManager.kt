// Stand-in for AndroidX FragmentManager over the framework's one, with the fragment result API.
package androidx.fragment.app

import android.os.Bundle
import androidx.lifecycle.LifecycleOwner

@Suppress("DEPRECATION")
class FragmentManager(val manager: android.app.FragmentManager) {
    private val listeners = HashMap<String, FragmentResultListener>()
    private val results = HashMap<String, Bundle>()

    fun beginTransaction(): android.app.FragmentTransaction = manager.beginTransaction()

    /** A result set before its listener is kept until the listener comes. */
    fun setFragmentResultListener(requestKey: String, lifecycleOwner: LifecycleOwner, listener: FragmentResultListener) {
        listeners[requestKey] = listener
        results.remove(requestKey)?.let { listener.onFragmentResult(requestKey, it) }
    }

    fun setFragmentResult(requestKey: String, result: Bundle) {
        val listener = listeners[requestKey]
        if (listener != null) listener.onFragmentResult(requestKey, result) else results[requestKey] = result
    }
}

fun interface FragmentResultListener {
    fun onFragmentResult(requestKey: String, result: Bundle)
}
