/*
 * Wraps repository.queryPurchases with the fixed product type "inapp".
 */
package app.image

import ixvelio.app.remove.repository.SubscriptionRepository

class FetchInAppPurchases(private val repository: SubscriptionRepository) {
    suspend operator fun invoke() = repository.queryPurchases("inapp")
}
