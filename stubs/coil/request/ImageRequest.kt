// Stand-in for the image loader's request types (Coil's ImageRequest, its Builder, CachePolicy and Options).
package coil.request

import android.content.Context
import coil.decode.Decoder

/** Request. */
class ImageRequest private constructor(
    val context: Context,
    val data: Any?,
    val memoryCachePolicy: CachePolicy,
    val decoderFactory: Decoder.Factory?,
) {
    class Builder(private val context: Context) {
        private var data: Any? = null
        private var memoryCachePolicy = CachePolicy.ENABLED
        private var decoderFactory: Decoder.Factory? = null

        /** The data to load: a URL or a file path. */
        fun data(data: Any?) = apply { this.data = data }

        /** This loader keeps no memory cache, whatever the policy. */
        fun memoryCachePolicy(policy: CachePolicy) = apply { memoryCachePolicy = policy }

        /** Without a decoder factory, the bytes are decoded as a bitmap. */
        fun decoderFactory(factory: Decoder.Factory) = apply { decoderFactory = factory }

        fun build() = ImageRequest(context, data, memoryCachePolicy, decoderFactory)
    }
}

enum class CachePolicy { ENABLED, READ_ONLY, WRITE_ONLY, DISABLED }

/** Options handed to the decoder factory. */
class Options(val context: Context)
