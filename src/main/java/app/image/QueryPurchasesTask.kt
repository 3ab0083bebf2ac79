/*
 * Turns the billing client's callback-based purchase query into a suspending call that returns the
 * purchase list or null. A single listener completes a deferred value. In the two early-failure
 * cases, the listener is invoked directly with a built result, so the await below never hangs on
 * an unanswered query. Only a real query can succeed. The built results carry SERVICE_DISCONNECTED
 * or DEVELOPER_ERROR codes and therefore end as null.
 */
package app.image

import android.text.TextUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesResult
import kotlinx.coroutines.CompletableDeferred
import ixvelio.app.remove.repository.SubscriptionRepository

class QueryPurchasesTask(
    private val productType: String?,
    private val subscriptionRepository: SubscriptionRepository,
) {
    suspend fun run(): List<*>? {
        // A null product type throws IllegalArgumentException before any billing work starts.
        val productType = requireNotNull(productType) { "Product type must be set" }
        // With no billing client, the method returns null without querying.
        val client = subscriptionRepository.billingClient ?: return null

        val deferred = CompletableDeferred<PurchasesResult>()
        // The deferred value is completed by whichever path fires the listener first. Later
        // completions are ignored.
        val productDetailsResponseListener = PurchasesResponseListener { r, l -> deferred.complete(PurchasesResult(r, l)) }
        // When the client is not ready, the client itself is never called.
        if (!client.isReady) {
            val notReady = BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build()
            productDetailsResponseListener.onQueryPurchasesResponse(notReady, emptyList())
        } else if (TextUtils.isEmpty(productType)) {
            val invalidType = BillingResult.newBuilder().setResponseCode(BillingResponseCode.DEVELOPER_ERROR).build()
            productDetailsResponseListener.onQueryPurchasesResponse(invalidType, emptyList())
        } else {
            client.queryPurchasesAsync(productType, productDetailsResponseListener)
        }
        // Suspends until the listener has completed the deferred value.
        val purchasesResult = deferred.await()
        val purchases = purchasesResult.purchasesList
        // Purchases are returned only when present and the response code is 0; every other case
        // gives null.
        if (purchases != null && purchasesResult.billingResult.responseCode == 0) {
            return purchases
        }
        return null
    }
}
