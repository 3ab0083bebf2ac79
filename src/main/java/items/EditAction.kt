package items

/**
 * One erase in the editor's history: the erased [image] and the [mask] of what changed (base64 PNGs),
 * the server's [sessionId], [resultSessionId] and [imageId], the erased [objectIds], [isFinished] (the
 * server gave a result session), and whether the wire ([locked]) or the text ([flagged]) mask was erased.
 */
data class EditAction(
    val image: String?,
    val mask: String?,
    val sessionId: String,
    val resultSessionId: String?,
    val imageId: String?,
    val objectIds: List<*>,
    val isFinished: Boolean,
    @JvmField val locked: Boolean,
    @JvmField val flagged: Boolean,
)
