/*
 * Turns the billing client's callback-based product detail query into a suspend call by bridging
 * the listener to a CompletableDeferred that the method then awaits.
 */
package app.image

import android.text.TextUtils
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.billingclient.api.SkuDetailsResult
import ixvelio.app.remove.repository.SubscriptionRepository

class QueryProductDetails(
    private val repository: SubscriptionRepository,
    private val params: SkuDetailsParams,
) {
    suspend operator fun invoke(): SkuDetailsResult? {
        // Without a billing client there is nothing to query, so null is returned at once and no
        // deferred is created.
        val client = repository.billingClient ?: return null
        val result = kotlinx.coroutines.CompletableDeferred<SkuDetailsResult>()
        val listener = SkuDetailsResponseListener { r, l -> result.complete(SkuDetailsResult(r, l)) }
        // Every failure branch calls the listener with a null list,
        // so the await below always completes.
        if (!client.isReady) {
            val error = BillingResult.newBuilder().setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED).build()
            listener.onSkuDetailsResponse(error, null)
        } else {
            val skuType = params.skuType
            val skus = params.skusList
            // Parameters are checked before the client is called: an empty SKU type or a null SKU
            // list yields DEVELOPER_ERROR with a null list instead of a client call;
            // TextUtils.isEmpty also treats a null type as empty.
            if (TextUtils.isEmpty(skuType)) {
                val error = BillingResult.newBuilder().setResponseCode(BillingResponseCode.DEVELOPER_ERROR).build()
                listener.onSkuDetailsResponse(error, null)
            } else if (skus == null) {
                val error = BillingResult.newBuilder().setResponseCode(BillingResponseCode.DEVELOPER_ERROR).build()
                listener.onSkuDetailsResponse(error, null)
            } else {
                client.querySkuDetailsAsync(params, listener)
            }
        }
        return result.await() as SkuDetailsResult
    }
}
