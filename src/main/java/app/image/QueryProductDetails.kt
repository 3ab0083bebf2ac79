package app.image

import android.text.TextUtils
import billing.BillingLogs
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.google.android.gms.internal.play_billing.zzb
import ixvelio.app.remove.repository.SubscriptionRepository

/**
 * Queries SKU details through the repository's billing client and suspends until the listener
 * delivers a result.
 */
class QueryProductDetails(
    private val repository: SubscriptionRepository,
    private val params: SkuDetailsParams,
) {
    suspend operator fun invoke(): SkuDetailsResult? {
        // With no billing client nothing can be queried, so null is returned instead of an error
        // result.
        val client = repository.billingClient ?: return null
        val result = kotlinx.coroutines.CompletableDeferred<SkuDetailsResult>()
        val listener = com.android.billingclient.api.d_2(result)
        // Every failure branch logs an API failure and still calls the listener with a null list,
        // so the await below always completes.
        if (!client.isReady) {
            val error = com.android.billingclient.api.e0_2.l
            client.h.z(BillingLogs.createApiFailure(2, 8, error))
            listener.onSkuDetailsResponse(error, null)
        } else {
            val skuType = params.skuType
            val skus = params.skusList
            // TextUtils.isEmpty rejects both a null and an empty SKU type before the list is
            // checked.
            if (TextUtils.isEmpty(skuType)) {
                zzb.zzk("BillingClient", "Please fix the input params. SKU type can't be empty.")
                val error = com.android.billingclient.api.e0_2.f
                client.h.z(BillingLogs.createApiFailure(49, 8, error))
                listener.onSkuDetailsResponse(error, null)
            } else if (skus == null) {
                zzb.zzk("BillingClient", "Please fix the input params. The list of SKUs can't be empty.")
                val error = com.android.billingclient.api.e0_2.e
                client.h.z(BillingLogs.createApiFailure(48, 8, error))
                listener.onSkuDetailsResponse(error, null)
            } else if (client.u(
                    com.android.billingclient.api.h0_2(client, skuType, skus, listener),
                    30000L,
                    androidx.appcompat.widget.j_2(client, listener, 16),
                    client.q(),
                ) == null
            ) {
                // The query could not be scheduled
                val error = client.s()
                client.h.z(BillingLogs.createApiFailure(25, 8, error))
                listener.onSkuDetailsResponse(error, null)
            }
        }
        return result.await() as SkuDetailsResult
    }
}
