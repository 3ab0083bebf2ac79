package com.facebook.appevents

/** App helpers that R8 moved into this package. */
object j_2 {
    private val supportedServices = setOf(
        "remove_object", "remove_background", "enhance_image", "anime", "restyle", "sky_wizard",
        "passport_maker", "restoration", "editor", "remove_text", "remove_wire",
    )

    /** Whether the app has the service with this id. */
    fun i0(id: String): Boolean = id in supportedServices
}
