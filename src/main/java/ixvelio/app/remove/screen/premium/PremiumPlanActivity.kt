/*
 * Shows the premium plans and lets the user buy one or restore purchases. onCreate first asks the
 * view model to load its state and watch its events. It then handles those events while the screen
 * is started, and separately watches uiState for a successful purchase. The Compose content
 * redraws from the same uiState: a ContentLambda row given finish, one button per plan, and a
 * restore button.
 */
package ixvelio.app.remove.screen.premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import flowext.collectWithLifecycle
import ixvelio.app.remove.R
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import premium.CallbackInvoker
import premium.ContentLambda
import premium.PremiumViewModel

/** The premium plans with their prices: a plan's row buys it; restore; close. */
class PremiumPlanActivity : ComponentActivity() {
    private val viewModel: PremiumViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.loadState()
        viewModel.observeEvents()
        // As the upsell sheet does: loading while a restore runs, and an applied purchase closes the screen with success.
        lifecycleScope.launch { repeatOnLifecycle(Lifecycle.State.STARTED) { viewModel.handleEvents(this@PremiumPlanActivity) } }
        // A successful purchaseResult sets RESULT_OK so the caller sees success, then closes the
        // screen; a null result or a failure leaves it open.
        collectWithLifecycle(viewModel.uiState, this) { state ->
            if (state.purchaseResult?.isSuccess == true) {
                setResult(RESULT_OK)
                finish()
            }
        }
        setContent {
            // collectAsState recomposes the content on each new uiState, so the plan buttons
            // follow the plans as they load.
            val state by viewModel.uiState.collectAsState()
            Column {
                ContentLambda(0, ::finish)(currentComposer, 0)
                state.plans.forEach { plan ->
                    Button(onClick = CallbackInvoker({ viewModel.buy(this, it) }, plan)) {
                        Text("${plan.details.title} ${plan.details.price}")
                    }
                }
                // The restore's outcome comes back through the events handled above.
                Button(onClick = viewModel::onRestoreClicked) { Text(getString(R.string.restore_purchase)) }
            }
        }
    }

    companion object {
        const val EXTRA_FROM = "from"

        /**
         * from is stored under EXTRA_FROM; the passport home, for one, passes "passport_maker".
         */
        fun newIntent(context: Context, from: String): Intent =
            Intent(context, PremiumPlanActivity::class.java).putExtra(EXTRA_FROM, from)
    }
}
