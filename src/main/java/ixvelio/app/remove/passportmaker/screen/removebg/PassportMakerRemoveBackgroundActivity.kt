/*
 * Runs background removal for one image and template received by intent, shows a loading animation
 * meanwhile, and returns the outcome to its caller. startRemoval begins each attempt through the
 * view model. The view model's flows then either deliver the finished image path, which becomes a
 * RESULT_OK result, or report errors. Errors are either retried automatically or shown as error
 * views.
 */
package ixvelio.app.remove.passportmaker.screen.removebg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import base.BaseActivity
import util.ViewHelpers
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import databinding.ActivityPassportMakerRemoveBackgroundBinding
import errors.ConnectionError
import errors.ErrorState
import errors.ServerError
import flowext.collectWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import passportremovebg.PassportMakerRemoveBackgroundViewModel
import ixvelio.app.remove.data.AppRepository
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import tracking.AnalyticsLogger

class PassportMakerRemoveBackgroundActivity : BaseActivity() {

    /**
     * Created lazily without synchronisation, so it is only to be touched from the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityPassportMakerRemoveBackgroundBinding.inflate(layoutInflater)
    }

    override val viewModel: PassportMakerRemoveBackgroundViewModel by viewModel()

    private val analytics = AnalyticsLogger

    private val appRepository: AppRepository by inject()

    /**
     * Ignores both arguments and shows the same scan animation and loading layout every time.
     */
    override fun showLoadingViews(withTitle: String, isRewardLoading: Boolean) {
        binding.apply {
            lottieScan.visibility = View.VISIBLE
            layoutLoading.visibility = View.VISIBLE
        }
    }

    /**
     * The loading layout becomes INVISIBLE and keeps its space, while the animation becomes GONE.
     */
    override fun hideLoadingViews() {
        binding.apply {
            lottieScan.visibility = View.GONE
            layoutLoading.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        ViewHelpers.setSystemBars(this)

        // Initiate listeners
        binding.apply {

            // Cancel and Choose other image both finish without setting a result, so the caller
            // receives RESULT_CANCELED.
            ViewHelpers.setOnClick(tvCancel) {
                finish()
            }

            ViewHelpers.setOnClick(tryAgain) {
                // Start remove bg flow
                startRemoval()
            }

            ViewHelpers.setOnClick(chooseOtherImage) {
                finish()
            }

            ViewHelpers.setOnClick(readGuideLine) {
            }
        }

        startRemoval()

        Firebase.analytics.logEvent("PASSPORT_MAKER_REMOVE_BG_LAUNCH", Bundle())
    }

    override fun observeViewModel() {
        // The path is wrapped as a URI in PassportMakerRemovedImageData under the "result" extra
        // before finishing; this is what the home screen's result callback passes to its view
        // model.
        viewModel.let { vm ->
            collectWithLifecycle(vm.removedImagePath, this) { path ->
                setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra(
                        "result",
                        PassportMakerRemovedImageData(
                            objectUri = path.toUri(),
                        ),
                    )
                )

                finish()
            }

            collectWithLifecycle(vm.errorState, this) { err ->
                onError(err)
            }

            // The error views show only while there is an error.
            collectWithLifecycle(vm.hasError, this) { error ->
                binding.apply {
                    for (view in listOf(tryAgain, chooseOtherImage, readGuideLine)) {
                        view.visibility = if (error) View.VISIBLE else View.GONE
                    }
                }
            }

            collectWithLifecycle(vm.progressState, this) {
            }
        }
    }

    /** Connection and server errors left to retry on their own; after them the error views offer Try again. */
    private var retriesLeft = 3

    /**
     * Connection and server errors retry after two seconds with no prompt, three times at most; other
     * errors use the base handling.
     */
    override fun onError(errorState: ErrorState) {
        // retriesLeft is post-decremented, so starting at 3 the test passes at 3, 2 and 1, and a
        // fourth such error does nothing in this branch.
        when (errorState) {
            is ConnectionError,
            is ServerError,
            -> if (retriesLeft-- > 0) {
                // Write analytics event
                Firebase.analytics.logEvent("PASSPORT_MAKER_REMOVE_BG_CLICK_RETRY", Bundle())

                // Waits in lifecycleScope, so a pending retry is dropped if the activity is
                // destroyed during the two seconds.
                lifecycleScope.launch {
                    delay(2000)
                    startRemoval()
                }
            }

            else -> super.onError(errorState)
        }
    }

    /**
     * Dismissing an error closes this screen without setting a result.
     */
    override fun onErrorDismiss(errorState: ErrorState) {
        finish()
    }

    private fun startRemoval() {
        viewModel.run {
            val objectUri = intent.data
            // The template extra is required; without it the non-null assertion throws.
            val template: PassportTemplate = intent.getParcelableExtra("template")!!

            // Loading is shown and hasError cleared at the start of every attempt, which hides the
            // error views during a retry.
            setLoading(true)
            hasError.value = false

            // With no image URI the attempt fails at once through the error flag and notifyError,
            // and removeBackground is not called.
            if (objectUri == null) {
                hasError.value = true
                notifyError()
            } else {
                viewModelScope.launch {
                    removeBackground(
                        objectUri,
                        template,
                    )
                }
            }
        }
    }
}
