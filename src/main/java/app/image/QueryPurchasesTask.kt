package app.image

import android.text.TextUtils
import billinglog.BillingLogEvents
import com.google.android.gms.internal.play_billing.zzaf
import com.google.android.gms.internal.play_billing.zzb
import kotlinx.coroutines.CompletableDeferred
import ixvelio.app.remove.repository.SubscriptionRepository

class QueryPurchasesTask(
    private val productType: String?,
    private val subscriptionRepository: SubscriptionRepository,
) {
    suspend fun run(): List<*>? {
        // A null product type throws IllegalArgumentException before any billing call.
        val productType = requireNotNull(productType) { "Product type must be set" }
        // Without a billing client, null is returned and nothing is queried.
        val client = subscriptionRepository.billingClient ?: return null

        val deferred = CompletableDeferred<com.android.billingclient.api.t_2>()
        val productDetailsResponseListener = androidx.appcompat.app.v_2(deferred, 25)
        // Each failure branch reports its result to the listener built over deferred, with an
        // empty list.
        if (!client.p()) {
            val notReady = com.android.billingclient.api.e0_2.l
            client.h.z(BillingLogEvents.failure(2, 9, notReady))
            productDetailsResponseListener.O(notReady, zzaf.zzk())
        } else if (TextUtils.isEmpty(productType)) {
            zzb.zzk("BillingClient", "Please provide a valid product type.")
            val invalidType = com.android.billingclient.api.e0_2.g
            client.h.z(BillingLogEvents.failure(50, 9, invalidType))
            productDetailsResponseListener.O(invalidType, zzaf.zzk())
        } else if (client.u(
                com.android.billingclient.api.c0_2(client, productType, productDetailsResponseListener, 2),
                30000L,
                androidx.appcompat.widget.j_2(client, productDetailsResponseListener, 17),
                client.q(),
            ) == null
        ) {
            val b = client.s()
            client.h.z(BillingLogEvents.failure(25, 9, b))
            productDetailsResponseListener.O(b, zzaf.zzk())
        }
        // Suspends until deferred is completed.
        val purchasesResult = deferred.await()
        val purchases = purchasesResult.b
        // Purchases are returned only when present and purchasesResult.a.a is 0; every other case
        // gives null.
        if (purchases != null && purchasesResult.a.a == 0) {
            return purchases
        }
        return null
    }
}
