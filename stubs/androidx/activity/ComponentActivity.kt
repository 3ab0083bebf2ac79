// Stand-in for AndroidX Activity's ComponentActivity: a framework Activity that is a LifecycleOwner, keeps its
// view models until it is finally destroyed, and hands activity and permission results to their callbacks and
// Back to a registered callback that takes it (OnBackPressedDispatcher's role) before the activity's own.
package androidx.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

open class ComponentActivity : Activity(), LifecycleOwner, ViewModelStoreOwner {
    override val lifecycle = Lifecycle()
    override val viewModelStore = ViewModelStore()
    private val resultCallbacks = mutableListOf<(Int, Intent?) -> Unit>()

    /** Back's callbacks; each returns whether it took Back (as an enabled OnBackPressedCallback does). */
    internal val backCallbacks = mutableListOf<() -> Boolean>()

    @Deprecated("Back goes to the callbacks first.")
    override fun onBackPressed() {
        if (backCallbacks.none { it() }) super.onBackPressed()
    }

    /** Registers [callback] for the results of what the returned launcher starts; call it before onCreate ends. */
    fun <I, O> registerForActivityResult(contract: ActivityResultContract<I, O>, callback: ActivityResultCallback<O>): ActivityResultLauncher<I> {
        val requestCode = resultCallbacks.size
        resultCallbacks += { code, data -> callback.onActivityResult(contract.parseResult(code, data)) }
        return ActivityResultLauncher { input ->
            val known = contract.getSynchronousResult(this, input)
            val intent = contract.createIntent(this, input)
            when {
                known != null -> callback.onActivityResult(known)
                intent.action == ActivityResultContracts.ACTION_REQUEST_PERMISSIONS ->
                    requestPermissions(intent.getStringArrayExtra(ActivityResultContracts.EXTRA_PERMISSIONS)!!, requestCode)
                else -> startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        resultCallbacks.getOrNull(requestCode)?.invoke(resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        resultCallbacks.getOrNull(requestCode)
            ?.invoke(RESULT_OK, Intent().putExtra(ActivityResultContracts.EXTRA_PERMISSION_GRANT_RESULTS, grantResults))
    }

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
        if (!isChangingConfigurations) viewModelStore.clear()
        super.onDestroy()
    }
}
