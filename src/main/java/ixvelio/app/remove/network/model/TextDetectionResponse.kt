package ixvelio.app.remove.network.model

/** The answer of text and of wire detection: the session, the mask (base64 PNG) and the found flag. */
class TextDetectionResponse(
    val sessionId: String?,
    val mask: String?,
    val havingText: Boolean?,
    val havingWire: Boolean?,
)
