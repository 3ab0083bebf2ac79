package ixvelio.app.remove.network.model

/**
 * A detected object: its [box] (left, top, right, bottom in original-image pixels), its [mask] (a
 * base64 PNG the size of the box), [maskId] and [type]; the client sets [maskImageBase64], its thumbnail.
 */
class DetectObjectModel(
    val box: FloatArray,
    val mask: String?,
    val maskId: String?,
    val type: String?,
) {
    var maskImageBase64: String? = null

    /** The id that suggestion and erase lists name the object by. */
    val requiredMaskId: String get() = maskId.orEmpty()
}
