package model

import android.net.Uri

/** One MediaStore image: its content [uri] and the folder it lies in ("" for the storage root). */
class MediaImage(@JvmField val uri: Uri, @JvmField val folderPath: String)
