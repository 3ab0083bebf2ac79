package app.image

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.provider.MediaStore
import model.ImageSection
import model.MediaImage

/** Reads the gallery's images from MediaStore and groups them into sections (LoadImageSectionsJob). */
class MediaImageLoader(@JvmField val context: Context) {

    suspend fun loadSections(): List<ImageSection> = runOnIo(LoadImageSectionsJob(this, null))

    /** The row's image, in the folder of its file below the storage root ("" for the root); null without a file. */
    fun mediaImage(cursor: Cursor): MediaImage? {
        val path = cursor.getString(cursor.getColumnIndexOrThrow("_data")) ?: return null
        val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
        val root = Environment.getExternalStorageDirectory().path
        val folder = path.substringBeforeLast('/', "").removePrefix(root).trim('/')
        return MediaImage(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), folder)
    }

    companion object {
        /** The MediaStore columns the row mapper reads. */
        @JvmField
        val projection = arrayOf("_id", "_data")
    }
}
