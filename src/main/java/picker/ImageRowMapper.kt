package picker

import android.database.Cursor
import app.image.MediaImageLoader
import model.MediaImage

/** A lambda chosen by a kind number. Kind 4, the only one used, maps a cursor row. */
class ImageRowMapper(private val loader: MediaImageLoader, kind: Int) : (Cursor) -> MediaImage? {
    override fun invoke(cursor: Cursor): MediaImage? = loader.mediaImage(cursor)
}
