package premium

import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first

/**
 * Shows loading, refreshes the purchases when billing is ready, applies the first purchased one
 * and passes the list on when any purchase is completed, then hides loading.
 */
suspend fun PremiumViewModel.purchaseSync() {
    // Loading is shown before the readiness check, so it appears even when billing turns out not
    // to be ready.
    events.emit(LoadingState.ShowLoading)
    val subValid = repository.isReady()
    if (subValid) {
        repository.refreshPurchases()
        val purchases1 = (repository.purchases.filterNotNull().first() as List<Purchase>?).orEmpty()
        val hasInAppConforming = purchases1.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val restorePurchase = purchases1.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
            ?.let { Pair(it, null) }
        // Runs even when nothing is purchased, and then receives null.
        applyPurchase(restorePurchase)
        if (hasInAppConforming) {
            repository.handlePurchases(purchases1)
        }
    }
    // Both branches reach this, so a not-ready check still hides loading.
    events.emit(LoadingState.HideLoading)
}
