/*
 * Holds the sky wizard's state as one immutable value, and gives Java callers a copy that takes
 * every property plus a keep mask.
 */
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
    /**
     * Bits count the thirteen properties in declaration order: 1 is image, 8 is categoryIndex,
     * 1024 is loading, 4096 is error. For example, keep = 8191 (all thirteen bits) returns a value
     * equal to state. keep = 8191 - 8 = 8183 takes only the passed categoryIndex. Bits above 4096
     * are never read.
     */
    companion object {
        /** [copy] with defaults, as Java calls it: where bit i of [keep] is set, property i+1 keeps its value in [state]. */
        @JvmStatic
        fun copy(
            state: SkyWizardState, image: Bitmap?, skyMask: Bitmap?, categories: List<String>?, categoryIndex: Int, sky: String?,
            brightness: Float, blend: Float, skyImage: Bitmap?, result: Bitmap?, savedUri: Uri?, loading: Boolean,
            premium: Boolean, error: String?, keep: Int,
        ) = SkyWizardState(
            if (keep and 1 != 0) state.image else image,
            if (keep and 2 != 0) state.skyMask else skyMask,
            if (keep and 4 != 0) state.categories else categories,
            if (keep and 8 != 0) state.categoryIndex else categoryIndex,
            if (keep and 16 != 0) state.sky else sky,
            if (keep and 32 != 0) state.brightness else brightness,
            if (keep and 64 != 0) state.blend else blend,
            if (keep and 128 != 0) state.skyImage else skyImage,
            if (keep and 256 != 0) state.result else result,
            if (keep and 512 != 0) state.savedUri else savedUri,
            if (keep and 1024 != 0) state.loading else loading,
            if (keep and 2048 != 0) state.premium else premium,
            if (keep and 4096 != 0) state.error else error,
        )
    }
}
