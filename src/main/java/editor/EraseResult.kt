package editor

import android.graphics.Bitmap
import ixvelio.app.remove.network.model.EraseObjectResponse

/** An erase's answer, the ids of the erased objects ([masks]) and the decoded erased image. */
data class EraseResult(val response: EraseObjectResponse, val masks: List<String>, val resultBitmap: Bitmap?)
