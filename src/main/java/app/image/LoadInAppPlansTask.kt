/*
 * Queries billing details for in-app products, using the premium plans flagged as in-app.
 */
package app.image

import ixvelio.app.remove.repository.SubscriptionRepository

class LoadInAppPlansTask(
    private val subscriptionRepository: SubscriptionRepository,
) {
    suspend fun run(): Any? {
        val premiumPlans =
            subscriptionRepository.planProvider.premiumPlans()
                ?.filter { it.isInApp }
                ?.map { it.productId ?: "" }
                ?: emptyList()
        return subscriptionRepository.querySkuDetails(
            "inapp",
            premiumPlans,
        )
    }
}
