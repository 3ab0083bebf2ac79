/*
 * Wraps repository.queryPurchases with the fixed product type "subs".
 */
package app.image

import ixvelio.app.remove.repository.SubscriptionRepository

class FetchSubscriptions(private val repository: SubscriptionRepository) {
    suspend operator fun invoke() = repository.queryPurchases("subs")
}
