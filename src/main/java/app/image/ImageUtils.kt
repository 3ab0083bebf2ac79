package app.image

import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import ixvelio.app.remove.data.SaveImageResult
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import util.AppContext
import java.io.ByteArrayOutputStream
import java.io.File

/** The image files of the editing session and the save of a bitmap into the app's folder. */
class ImageUtils {

    /** Saves [bitmap] in [format] into the app's folder (SaveEditedImageCoroutine); null on failure. */
    suspend fun saveEditedImage(bitmap: Bitmap, format: Bitmap.CompressFormat): SaveImageResult? =
        runOnIo(SaveEditedImageCoroutine(this, bitmap, format, null))

    /** [bitmap] as a PNG file part named [name]. */
    fun bitmapBody(bitmap: Bitmap, name: String): MultipartBody.Part {
        val png = ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return MultipartBody.Part.createFormData(name, "$name.png", png.toRequestBody("image/png".toMediaType()))
    }

    /** [value] as a form part named [name]. */
    fun stringBody(value: String, name: String): MultipartBody.Part = MultipartBody.Part.createFormData(name, value)

    /** The session's original image as the preview part a scan uploads. */
    fun originalPreviewBody(): MultipartBody.Part {
        val file = File(getOriginalImagePath())
        return MultipartBody.Part.createFormData("original_preview_image", file.name, file.asRequestBody("image/png".toMediaType()))
    }

    /** The text and wire scans upload the same preview. */
    fun createPreviewImage(): MultipartBody.Part = originalPreviewBody()

    fun decodeBitmap(path: String): Bitmap? = loadBitmap(path)

    fun originalImage(): String = getOriginalImagePath()

    companion object {
        /** The session's original photo. */
        @JvmStatic
        fun getOriginalImagePath(): String = File(AppContext.get().cacheDir, "original.png").path

        /** The session's current (latest edited) image. */
        @JvmStatic
        fun getCurrentImagePath(): String = File(AppContext.get().cacheDir, "current.png").path

        /** The decoded image file, or null when it can't be read. */
        @JvmStatic
        fun loadBitmap(path: String): Bitmap? = BitmapFactory.decodeFile(path)

        /** [source] with its long side capped at [maxSize], as BuildMaskedImageCoroutine sizes it; null for null. */
        @JvmStatic
        fun scaleToMax(source: Bitmap?, maxSize: Int): Bitmap? {
            if (source == null) return null
            val ratio = source.width.toFloat() / source.height
            val width: Int
            val height: Int
            if (ratio > 1f) {
                width = minOf(source.width, maxSize)
                height = (width / ratio).toInt()
            } else {
                height = minOf(source.height, maxSize)
                width = (height * ratio).toInt()
            }
            return Bitmap.createScaledBitmap(source, width, height, true)
        }

        /**
         * Saves [bitmap] as a new image in Pictures/[folderName] through MediaStore (a file and its row
         * before API 29). The callers' [flag] tells nothing the code shows; it changes nothing here.
         */
        @JvmStatic
        fun saveBitmap(bitmap: Bitmap, folderName: String, format: Bitmap.CompressFormat, flag: Boolean = true): SaveImageResult? {
            val extension = when (format) {
                Bitmap.CompressFormat.JPEG -> "jpg"
                Bitmap.CompressFormat.PNG -> "png"
                else -> "webp"
            }
            val name = "${System.currentTimeMillis()}.$extension"
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$folderName/$name")
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, if (extension == "jpg") "image/jpeg" else "image/$extension")
            val resolver = AppContext.get().contentResolver
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$folderName")
                val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                resolver.openOutputStream(uri)?.use { bitmap.compress(format, 100, it) }
                return SaveImageResult(file.path, uri)
            }
            file.parentFile?.mkdirs()
            file.outputStream().use { bitmap.compress(format, 100, it) }
            values.put(MediaStore.MediaColumns.DATA, file.path)
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { SaveImageResult(file.path, it) }
        }

        /** The form the Java callers use for the defaulted flag: Kotlin's bridge, mask 8 = the flag's default. */
        @JvmStatic
        fun `saveBitmap$default`(utils: ImageUtils, bitmap: Bitmap, folderName: String, format: Bitmap.CompressFormat, mask: Int) =
            saveBitmap(bitmap, folderName, format)
    }
}
