// Stand-in for AndroidX Fragment, on the framework's fragment: lifecycle, view models, the host activity.
package androidx.fragment.app

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@Suppress("DEPRECATION")
open class Fragment : android.app.Fragment(), LifecycleOwner, ViewModelStoreOwner {
    override val lifecycle = Lifecycle()
    override val viewModelStore = ViewModelStore()

    /**
     * Always the activity's manager, while AndroidX gives a child fragment its parent fragment's
     * child manager and throws when it has no manager.
     */
    val parentFragmentManager: FragmentManager get() = requireActivity().supportFragmentManager

    fun requireContext(): Context = context ?: throw IllegalStateException("Fragment $this not attached to a context.")

    fun requireActivity(): FragmentActivity =
        activity as FragmentActivity? ?: throw IllegalStateException("Fragment $this not attached to an activity.")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.currentState = Lifecycle.State.CREATED
    }

    override fun onStart() {
        super.onStart()
        lifecycle.currentState = Lifecycle.State.STARTED
    }

    override fun onResume() {
        super.onResume()
        lifecycle.currentState = Lifecycle.State.RESUMED
    }

    override fun onPause() {
        lifecycle.currentState = Lifecycle.State.STARTED
        super.onPause()
    }

    override fun onStop() {
        lifecycle.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    override fun onDestroy() {
        lifecycle.currentState = Lifecycle.State.DESTROYED
        if (activity?.isChangingConfigurations != true) viewModelStore.clear()
        super.onDestroy()
    }
}
