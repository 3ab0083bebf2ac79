package ixvelio.app.remove.repository

import android.content.Context
import app.image.BillingSetupListener
import app.image.FetchAllPurchases
import app.image.FetchSubscriptions
import app.image.QueryProductDetails
import app.image.QueryPurchasesTask
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import core.RemoteConfigs
import jobs.AppJobConfig
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine

/** Owns the Play Billing client: connects when needed, queries plans and purchases, keeps the owned purchases. */
class SubscriptionRepository(context: Context, val apiService: AppJobConfig) {
    @JvmField
    val isConnecting = MutableStateFlow(false)

    private val ownedPurchases = MutableStateFlow<List<Purchase>?>(null)

    /** The purchases last handed in; null until the first query or purchase. */
    val purchases: StateFlow<List<Purchase>?> = ownedPurchases

    val planProvider = RemoteConfigs

    val billingClient: BillingClient? = BillingClient.newBuilder(context)
        .setListener { result, bought ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK && bought != null) handlePurchases(bought)
        }
        .enablePendingPurchases()
        .build()

    /** Whether a bought purchase is active. */
    val isPremium: Boolean
        get() = purchases.value.orEmpty().any { it.purchaseState == Purchase.PurchaseState.PURCHASED }

    /** Connects when needed and tells whether billing is set up; a second caller waits for the first. */
    suspend fun isReady(): Boolean {
        val client = billingClient ?: return false
        if (client.isReady) return true
        if (!isConnecting.compareAndSet(false, true)) {
            isConnecting.first { !it }
            return client.isReady
        }
        return suspendCancellableCoroutine { client.startConnection(BillingSetupListener(it, this)) }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun queryPurchases(type: String): List<Purchase>? = QueryPurchasesTask(type, this).run() as List<Purchase>?

    suspend fun querySkuDetails(type: String, skus: List<String>): SkuDetailsResult? =
        QueryProductDetails(this, SkuDetailsParams.newBuilder().setType(type).setSkusList(skus).build())()

    fun handlePurchases(purchases: List<Purchase>) {
        ownedPurchases.value = purchases
    }

    /** Queries the subscriptions and in-app purchases together and keeps them. */
    suspend fun refreshPurchases() = coroutineScope { FetchAllPurchases(this@SubscriptionRepository)(this) }

    suspend fun fetchSubscriptions(): List<Purchase>? = if (isReady()) FetchSubscriptions(this)() else null

    suspend fun loadSubscriptionState(): Boolean = checkProduct(this, null)

    companion object {
        @JvmStatic
        suspend fun checkStatus(repository: SubscriptionRepository): Boolean = repository.isReady()

        /** Refreshes the purchases when billing is ready; true when [productId] (any product for null) is bought. */
        @JvmStatic
        suspend fun checkProduct(repository: SubscriptionRepository, productId: String?): Boolean {
            if (repository.isReady()) repository.refreshPurchases()
            return repository.purchases.value.orEmpty().any {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && (productId == null || productId in it.products)
            }
        }
    }
}
