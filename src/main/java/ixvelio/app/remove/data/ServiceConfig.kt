package ixvelio.app.remove.data

import home.ServiceBadge
import home.ServiceTier

/** One entry of the remote service list. */
data class ServiceConfig(
    val id: String = "",
    val isEnabled: Boolean = false,
    val showOnHome: Boolean = true,
    val tier: ServiceTier = ServiceTier.TIER2,
    val badge: ServiceBadge = ServiceBadge.NONE,
    val iconUrl: String? = null,
    val title: String? = null,
)
