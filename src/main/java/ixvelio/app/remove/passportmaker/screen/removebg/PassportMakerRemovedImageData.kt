/*
 * Parcelable result that carries the URI of the background-removed image back to the caller.
 */
package ixvelio.app.remove.passportmaker.screen.removebg

import android.net.Uri
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class PassportMakerRemovedImageData(
    val objectUri: Uri,
) : Parcelable
