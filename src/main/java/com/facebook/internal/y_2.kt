package com.facebook.internal

import home.ServiceItem
import ixvelio.app.remove.data.ServiceConfig

/** App helpers that R8 moved into this package. */
object y_2 {
    /** A remote service as a home service item; it names no local icon or strings. */
    fun Z(config: ServiceConfig): ServiceItem = ServiceItem(
        config.id, 0, 0, 0, config.showOnHome, config.tier, config.iconUrl, config.title, config.badge,
    )
}
