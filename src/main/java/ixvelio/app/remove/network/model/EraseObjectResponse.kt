package ixvelio.app.remove.network.model

/** The erase's answer: the session, the finished result's session and the [editedImage]. */
class EraseObjectResponse(
    val sessionId: String?,
    val resultSessionId: String?,
    val editedImage: EditedImage?,
) {
    /** The erased image and the mask of what changed (base64 PNGs), with the image's id. */
    class EditedImage(val image: String?, val mask: String?, val imageId: String?)
}
