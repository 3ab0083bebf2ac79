package base

import android.app.AlertDialog
import android.os.Bundle
import androidx.activity.ComponentActivity
import errors.ErrorState
import flowext.collectWithLifecycle
import ixvelio.app.remove.R

/**
 * A screen driven by its [viewModel]: its loading state shows or hides the loading views, the screens it opens
 * are started, and [observeViewModel] lets the screen collect the rest.
 */
abstract class BaseActivity : ComponentActivity() {
    abstract val viewModel: BaseViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        collectWithLifecycle(viewModel.loading, this) { loading ->
            if (loading) showLoadingViews("", false) else hideLoadingViews()
        }
        collectWithLifecycle(viewModel.navigation, this) { startActivity(it) }
        observeViewModel()
    }

    open fun showLoadingViews(withTitle: String, isRewardLoading: Boolean) {}

    open fun hideLoadingViews() {}

    open fun observeViewModel() {}

    /** Shows the error; [onErrorDismiss] runs when it is dismissed. */
    open fun onError(errorState: ErrorState) {
        AlertDialog.Builder(this)
            .setMessage(R.string.error_message)
            .setPositiveButton(android.R.string.ok, null)
            .setOnDismissListener { onErrorDismiss(errorState) }
            .show()
    }

    open fun onErrorDismiss(errorState: ErrorState) {}
}
