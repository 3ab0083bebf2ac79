/*
 * Parcelable bundle of five optional saved-image results, together with the passport template they
 * were made with.
 */
package ixvelio.app.remove.passportmaker.screen.save

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import ixvelio.app.remove.data.SaveImageResult
import ixvelio.app.remove.passportmaker.data.PassportTemplate

@Parcelize
data class SaveResult(
    val variant1: SaveImageResult?,
    val template: PassportTemplate,
    val variant2: SaveImageResult?,
    val variant3: SaveImageResult?,
    val variant4: SaveImageResult?,
    val printTemplate: SaveImageResult?,
) : Parcelable
