package ixvelio.app.remove.network.model

import okhttp3.MultipartBody

/** What an erase sends; EraseObjectTask sets each part only when it has it. */
class EraseObjectModel {
    var invokeSd: Boolean = false
    var originalSessionId: String? = null
    var sessionId: String = ""
    var originalPreviewImage: MultipartBody.Part? = null
    var maskBase: MultipartBody.Part? = null
    var maskBrush: MultipartBody.Part? = null
    var maskText: MultipartBody.Part? = null
    var maskWire: MultipartBody.Part? = null
    var maskObjects: List<MaskObject>? = null
}
