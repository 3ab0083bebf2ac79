/*
 * Holds the edit-background screen's state as one immutable value, and gives Java callers a copy
 * that takes every property plus a keep mask.
 */
package ixvelio.app.remove.screen.removebg.editbackground

import android.graphics.Bitmap

/** The edit-background screen's state; [categoryIndex] is the chosen background category's tab. */
data class EditBackgroundState(
    val categories: List<String>? = null,
    val backgrounds: List<String>? = null,
    val categoryIndex: Int = 0,
    val background: String? = null,
    val blur: Float = 0f,
    val opacity: Float = 1f,
    val color: Int? = null,
    val image: Bitmap? = null,
    val loading: Boolean = false,
    val foreground: Bitmap? = null,
    val result: Bitmap? = null,
    val error: String? = null,
) {
    /**
     * Bits count properties in declaration order: 1 is categories, 4 is categoryIndex, 256 is
     * loading, 2048 is error. For example, keep = 4095 (all twelve bits) returns a value equal to
     * state. keep = 4095 - 256 = 3839 takes only the passed loading and keeps every other
     * property. Bits above 2048 are never read.
     */
    companion object {
        /** [copy] with defaults, as Java calls it: where bit i of [keep] is set, property i+1 keeps its value in [state]. */
        @JvmStatic
        fun copy(
            state: EditBackgroundState, categories: List<String>?, backgrounds: List<String>?, categoryIndex: Int,
            background: String?, blur: Float, opacity: Float, color: Int?, image: Bitmap?, loading: Boolean,
            foreground: Bitmap?, result: Bitmap?, error: String?, keep: Int,
        ) = EditBackgroundState(
            if (keep and 1 != 0) state.categories else categories,
            if (keep and 2 != 0) state.backgrounds else backgrounds,
            if (keep and 4 != 0) state.categoryIndex else categoryIndex,
            if (keep and 8 != 0) state.background else background,
            if (keep and 16 != 0) state.blur else blur,
            if (keep and 32 != 0) state.opacity else opacity,
            if (keep and 64 != 0) state.color else color,
            if (keep and 128 != 0) state.image else image,
            if (keep and 256 != 0) state.loading else loading,
            if (keep and 512 != 0) state.foreground else foreground,
            if (keep and 1024 != 0) state.result else result,
            if (keep and 2048 != 0) state.error else error,
        )
    }
}
