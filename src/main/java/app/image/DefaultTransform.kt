package app.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import coil.decode.DecodeResult
import coil.decode.Decoder

/**
 * Decoder of a banner preload: the fetched image stays in the loader's disk cache and is not
 * decoded into memory, so the result is an empty drawable.
 */
object DefaultTransform : Decoder {
    override suspend fun decode(): DecodeResult = DecodeResult(ColorDrawable(Color.TRANSPARENT), false)
}
