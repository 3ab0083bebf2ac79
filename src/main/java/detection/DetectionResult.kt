package detection

import ixvelio.app.remove.network.model.DetectObjectModel

/**
 * An auto-AI result of the object, text or wire scan: the session, the objects and suggested ids (objects),
 * the mask (text, wire), and whether anything was found (suggestions, text, wires).
 */
data class DetectionResult(
    val sessionId: String?,
    val objects: List<DetectObjectModel>,
    val suggestIds: List<String>,
    val mask: String?,
    val found: Boolean,
)
