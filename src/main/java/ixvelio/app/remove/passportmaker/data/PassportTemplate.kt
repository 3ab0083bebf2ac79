package ixvelio.app.remove.passportmaker.data

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/** A passport or visa photo format: its [name] and its size in millimetres. */
@Keep
@Parcelize
data class PassportTemplate(
    val id: String,
    val name: String,
    val widthMm: Int,
    val heightMm: Int,
) : Parcelable
