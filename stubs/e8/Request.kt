// Stand-in for the image loader's request types (Coil's ImageRequest, its Builder and Options), under the names the app's code uses.
package e8

import android.content.Context

/** Request builder. */
class g_2(private val context: Context) {
    /** The data to load: a URL or a file path. */
    @JvmField var c: Any? = null

    /** Memory cache policy (4 = disabled); this loader keeps no memory cache. */
    @JvmField var K: Int = 0

    /** Decoder factory; null decodes the bytes as a bitmap. */
    @JvmField var k: v7.h_2? = null

    fun a(): i_2 = i_2(context, c, K, k)
}

/** Request. */
class i_2(
    @JvmField val context: Context,
    @JvmField val data: Any?,
    @JvmField val memoryCachePolicy: Int,
    @JvmField val decoderFactory: v7.h_2?,
)

/** Options handed to the decoder factory. */
class n_2(@JvmField val context: Context)
