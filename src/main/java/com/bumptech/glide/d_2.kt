package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import items.BannerHeadline
import ixvelio.app.remove.data.HeadlineOptionConfig
import java.io.File

/** App helpers that R8 moved into this package. */
object d_2 {
    /** The bitmap of [source]: an image file's path or a base64-encoded image; null when it decodes to none. */
    @JvmStatic
    fun t1(context: Context, source: String): Bitmap? {
        if (File(source).isFile) return BitmapFactory.decodeFile(source)
        val bytes = runCatching { Base64.decode(source, Base64.DEFAULT) }.getOrNull() ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** A banner's headline config as the headline it shows. */
    @JvmStatic
    fun x1(config: HeadlineOptionConfig): BannerHeadline =
        BannerHeadline(config.title.orEmpty(), config.subtitle.orEmpty())
}
