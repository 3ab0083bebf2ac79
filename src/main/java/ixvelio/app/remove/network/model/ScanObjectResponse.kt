package ixvelio.app.remove.network.model

/** The objects the backend found, the session they belong to and the ids it suggests. */
class ScanObjectResponse(
    val sessionId: String?,
    val objects: List<DetectObjectModel>,
    val suggestObjectIds: List<String>?,
)
