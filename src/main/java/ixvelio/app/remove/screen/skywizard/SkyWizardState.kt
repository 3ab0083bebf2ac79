package ixvelio.app.remove.screen.skywizard

import android.graphics.Bitmap
import android.net.Uri

/** The sky wizard's state; [categoryIndex] is the chosen effect category's tab. */
data class SkyWizardState(
    val image: Bitmap? = null,
    val skyMask: Bitmap? = null,
    val categories: List<String>? = null,
    val categoryIndex: Int = 0,
    val sky: String? = null,
    val brightness: Float = 0f,
    val blend: Float = 1f,
    val skyImage: Bitmap? = null,
    val result: Bitmap? = null,
    val savedUri: Uri? = null,
    val loading: Boolean = false,
    val premium: Boolean = false,
    val error: String? = null,
) {
    companion object {
        /** [copy] with defaults, as Java calls it: where bit i of [mask] is set, property i+1 keeps its value in [s]. */
        @JvmStatic
        fun copy(
            s: SkyWizardState, image: Bitmap?, skyMask: Bitmap?, categories: List<String>?, categoryIndex: Int, sky: String?,
            brightness: Float, blend: Float, skyImage: Bitmap?, result: Bitmap?, savedUri: Uri?, loading: Boolean,
            premium: Boolean, error: String?, mask: Int,
        ) = SkyWizardState(
            if (mask and 1 != 0) s.image else image,
            if (mask and 2 != 0) s.skyMask else skyMask,
            if (mask and 4 != 0) s.categories else categories,
            if (mask and 8 != 0) s.categoryIndex else categoryIndex,
            if (mask and 16 != 0) s.sky else sky,
            if (mask and 32 != 0) s.brightness else brightness,
            if (mask and 64 != 0) s.blend else blend,
            if (mask and 128 != 0) s.skyImage else skyImage,
            if (mask and 256 != 0) s.result else result,
            if (mask and 512 != 0) s.savedUri else savedUri,
            if (mask and 1024 != 0) s.loading else loading,
            if (mask and 2048 != 0) s.premium else premium,
            if (mask and 4096 != 0) s.error else error,
        )
    }
}
