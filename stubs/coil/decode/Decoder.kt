// Stand-in for the image loader's decoder types (Coil's Decoder, Decoder.Factory and DecodeResult).
package coil.decode

import android.graphics.drawable.Drawable
import coil.ImageLoader
import coil.fetch.SourceResult
import coil.request.Options

/** Decoder: turns the fetched source into a drawable. */
fun interface Decoder {
    suspend fun decode(): DecodeResult?

    /** Gives the decoder for a fetched source. */
    fun interface Factory {
        fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder?
    }
}

class DecodeResult(val drawable: Drawable, val isSampled: Boolean)
