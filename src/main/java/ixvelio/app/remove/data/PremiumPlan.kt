package ixvelio.app.remove.data

/** A plan of the remote plan list: an in-app product, or else a subscription. */
data class PremiumPlan(
    val productId: String? = null,
    val isInApp: Boolean = false,
) {
    val isSubscription: Boolean
        get() = !isInApp
}
