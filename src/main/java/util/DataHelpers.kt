package util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import items.BannerHeadline
import ixvelio.app.remove.data.HeadlineOptionConfig
import ixvelio.app.remove.network.model.CustomResult
import kotlinx.coroutines.CancellationException
import retrofit2.HttpException
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/** Data helpers: backend calls, bitmaps to and from files or base64, banner headlines. */
object DataHelpers {
    /**
     * Runs a backend call: its answer as Success; a failure as Error with the HTTP status, 1600 when the
     * server can't be reached, -1 for an answer that can't be read.
     */
    suspend fun <T> safeApiCall(call: suspend () -> T): CustomResult<T> =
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
    fun decodeBitmap(context: Context, source: String): Bitmap? {
        if (File(source).isFile) return BitmapFactory.decodeFile(source)
        val bytes = runCatching { Base64.decode(source, Base64.DEFAULT) }.getOrNull() ?: return null
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** A banner's headline config as the headline it shows. */
    @JvmStatic
    fun toBannerHeadline(config: HeadlineOptionConfig): BannerHeadline =
        BannerHeadline(config.title.orEmpty(), config.subtitle.orEmpty())

    /** The part of [bitmap] inside [box] as a base64 PNG; null without a bitmap or when the box lies outside it. */
    @JvmStatic
    fun cropToBase64(bitmap: Bitmap?, context: Context, box: RectF): String? {
        if (bitmap == null) return null
        val rect = Rect().also { box.roundOut(it) }
        if (!rect.intersect(0, 0, bitmap.width, bitmap.height)) return null
        val crop = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        val png = ByteArrayOutputStream().also { crop.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return Base64.encodeToString(png, Base64.NO_WRAP)
    }
}
