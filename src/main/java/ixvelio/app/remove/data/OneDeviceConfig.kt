package ixvelio.app.remove.data

/** Remote settings of what runs on the device. */
data class OneDeviceConfig(
    val textDetection: TextDetection? = null,
) {
    data class TextDetection(
        val enable: Boolean? = null,
        val accuracy: Float? = null,
    )
}
