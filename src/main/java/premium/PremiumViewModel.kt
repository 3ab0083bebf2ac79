package premium

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.ProgressBar
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.image.LoadAllPlansTask
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import ixvelio.app.remove.R
import ixvelio.app.remove.repository.SubscriptionRepository
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import pricing.PlanDetails

/** The plans on offer, and the outcome of the last purchase or restore. */
data class PremiumUiState(
    val plans: List<PlanDetails> = emptyList(),
    val purchaseResult: Result<Purchase>? = null,
    val mode: Int = PremiumBottomSheet.DEFAULT_MODE,
)

sealed interface LoadingState {
    object ShowLoading : LoadingState
    object HideLoading : LoadingState
}

/** Premium offers: loads the plans, buys one through Play Billing, restores purchases. */
class PremiumViewModel(val repository: SubscriptionRepository) : ViewModel() {
    val events = MutableSharedFlow<LoadingState>()
    private val state = MutableStateFlow(PremiumUiState())
    val uiState: StateFlow<PremiumUiState> = state

    /** Loads the plans once billing is ready. */
    fun loadState() {
        viewModelScope.launch {
            if (!repository.isReady()) return@launch
            @Suppress("UNCHECKED_CAST")
            val plans = LoadAllPlansTask(repository).run(this) as List<PlanDetails>
            state.update { it.copy(plans = plans) }
        }
    }

    /** Applies a bought purchase as soon as the repository holds one. */
    fun observeEvents() {
        viewModelScope.launch {
            repository.purchases.filterNotNull().collect { purchases ->
                purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }?.let { applyPurchase(it to null) }
            }
        }
    }

    fun applyPurchase(result: Pair<Purchase, PlanDetails?>?) {
        state.update { it.copy(purchaseResult = result?.let { Result.success(it.first) }) }
    }

    fun onBuyClicked(activity: Activity) = buy(activity, uiState.value.plans.firstOrNull())

    /** Opens the store's purchase flow for [plan]; nothing happens before the plans are loaded. */
    fun buy(activity: Activity, plan: PlanDetails?) {
        plan ?: return
        repository.billingClient?.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(plan.details).build())
    }

    fun onRestoreClicked() {
        viewModelScope.launch { purchaseSync() }
    }

    fun onPrivacyClicked(context: Context) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.term_and_policy_url))))
    }

    /** Shows the first plan's price, and closes the sheet once a purchase succeeded. */
    suspend fun observeState(sheet: PremiumBottomSheet) {
        uiState.collect { state ->
            sheet.binding.priceDes.text = state.plans.firstOrNull()?.details?.price.orEmpty()
            if (state.purchaseResult?.isSuccess == true) sheet.dismiss()
        }
    }

    suspend fun handleEvents(sheet: PremiumBottomSheet) = handleEvents(sheet.requireContext())

    /** Shows a progress dialog from ShowLoading to HideLoading. */
    suspend fun handleEvents(host: Context) {
        var loading: Dialog? = null
        try {
            events.collect { event ->
                loading?.dismiss()
                loading = if (event != LoadingState.ShowLoading) null else Dialog(host).apply {
                    setContentView(ProgressBar(context))
                    show()
                }
            }
        } finally {
            loading?.dismiss()
        }
    }
}
