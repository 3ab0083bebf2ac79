/*
 * Describes one home-screen service: its icon and text resource ids, whether the home screen shows
 * it, its tier and badge, and an optional icon URL and title.
 */
package home

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** A service of the home screen. */
data class ServiceItem(
    val id: String,
    @DrawableRes val icon: Int,
    @StringRes val subtitle: Int,
    @StringRes val bannerTitle: Int,
    val showOnHome: Boolean,
    val tier: ServiceTier,
    val iconUrl: String?,
    val title: String?,
    val badge: ServiceBadge,
)

enum class ServiceTier { TIER1, TIER2 }

enum class ServiceBadge { HOT, NEW, NONE }
