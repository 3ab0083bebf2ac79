package com.bumptech.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import items.BannerHeadline
import ixvelio.app.remove.data.HeadlineOptionConfig
import ixvelio.app.remove.network.model.CustomResult
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import java.io.File
import java.io.IOException

/** App helpers that R8 moved into this package. */
object d_2 {
    /**
     * Runs a backend call: its answer as Success; a failure as Error with the HTTP status, 1600 when the
     * server can't be reached, -1 for an answer that can't be read.
     */
    suspend fun <T> m1(call: suspend () -> T): CustomResult<T> =
        try {
            CustomResult.Success(call())
        } catch (e: CancellationException) {
            throw e
        } catch (e: HttpException) {
            CustomResult.Error(e.code())
        } catch (e: IOException) {
            CustomResult.Error(1600)
        } catch (e: Exception) {
            CustomResult.Error(-1)
        }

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
