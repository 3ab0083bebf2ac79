package util

import home.ServiceItem
import ixvelio.app.remove.data.ServiceConfig

/** Remote service configs as home service items. */
object ServiceItemMapper {
    private val supportedServices = setOf(
        "remove_object", "remove_background", "enhance_image", "anime", "restyle", "sky_wizard",
        "passport_maker", "restoration", "editor", "remove_text", "remove_wire",
    )

    /** Whether the app has the service with this id. */
    fun isSupportedService(id: String): Boolean = id in supportedServices

    /** A remote service as a home service item; it names no local icon or strings. */
    fun toServiceItem(config: ServiceConfig): ServiceItem = ServiceItem(
        config.id, 0, 0, 0, config.showOnHome, config.tier, config.iconUrl, config.title, config.badge,
    )
}
