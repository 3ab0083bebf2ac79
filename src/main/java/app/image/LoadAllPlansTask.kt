/*
 * Loads subscription and in-app billing details concurrently in the caller's scope, then merges
 * them into one list of plan details. Each result list is sorted against the configured premium
 * plans on its own. Subscriptions come first, then in-app products. Each product detail is then
 * paired with the premium plan whose product id matches its sku.
 */
package app.image

import com.android.billingclient.api.SkuDetailsResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import pricing.PlanDetails
import ixvelio.app.remove.repository.SubscriptionRepository

class LoadAllPlansTask(
    private val subscriptionRepository: SubscriptionRepository,
) {
    public suspend fun run(scope: CoroutineScope): Any? {
        // Both async blocks start at once in the given scope, so the two queries overlap.
        val deferred1 =
            scope.async {
                LoadSubscriptionPlansTask(subscriptionRepository = subscriptionRepository).run()
            }
        val deferred2 =
            scope.async {
                LoadInAppPlansTask(subscriptionRepository = subscriptionRepository).run()
            }
        // awaitAll waits for both queries, and a null result is dropped. The sorting applies
        // within each product type, not across the combined list.
        return listOf(deferred1, deferred2).awaitAll().filterNotNull().map { detailsResult ->
            val plans = subscriptionRepository.planProvider.premiumPlans() ?: emptyList()
            (detailsResult as SkuDetailsResult).skuDetailsList
                .orEmpty()
                .sortedWith(PremiumPlanComparator(plans, 1))
        }.flatten().map { details ->
            val allPlans = subscriptionRepository.planProvider.premiumPlans()
            // The plan is null when no premium plan's productId matches details.sku.
            val matchingPlan =
                allPlans?.firstOrNull { it.productId == details.sku }
            PlanDetails(plan = matchingPlan, details = details)
        }
    }
}
