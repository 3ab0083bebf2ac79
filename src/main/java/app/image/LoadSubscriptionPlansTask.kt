/*
 * Queries billing details for subscriptions, using the premium plans flagged as subscriptions.
 */
package app.image

import ixvelio.app.remove.repository.SubscriptionRepository

class LoadSubscriptionPlansTask(
    private val subscriptionRepository: SubscriptionRepository,
) {
    suspend fun run(): Any? {
        val premiumPlans =
            subscriptionRepository.planProvider.premiumPlans()
                ?.filter { it.isSubscription }
                ?.map { it.productId ?: "" }
                ?: emptyList()
        return subscriptionRepository.querySkuDetails(
            "subs",
            premiumPlans,
        )
    }
}
