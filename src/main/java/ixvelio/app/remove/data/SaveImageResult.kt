package ixvelio.app.remove.data

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A saved image: its [path] in shared storage and its MediaStore [uri]. */
@Parcelize
data class SaveImageResult(val path: String, val uri: Uri) : Parcelable
