package model

import android.net.Uri

/** A gallery section: a folder (or all photos, id "-1000L") with its cover and image count. */
data class ImageSection(val id: String, val name: String, @JvmField val coverUri: Uri?, @JvmField val count: Int)
