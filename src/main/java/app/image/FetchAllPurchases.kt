/*
 * Queries subscription and in-app purchases concurrently in the given scope and hands the combined
 * purchases to repository.handlePurchases.
 */
package app.image

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

import ixvelio.app.remove.repository.SubscriptionRepository

class FetchAllPurchases(private val repository: SubscriptionRepository) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Null responses are dropped; if both are null, handlePurchases is not called.
        listOf(
            scope.async { FetchSubscriptions(repository)() },
            scope.async { FetchInAppPurchases(repository)() },
        ).awaitAll().filterNotNull().takeIf { it.isNotEmpty() }?.let { responses ->
            repository.handlePurchases(responses.flatten())
        }
    }
}
