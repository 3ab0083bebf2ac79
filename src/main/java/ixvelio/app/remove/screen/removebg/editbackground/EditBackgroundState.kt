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
    companion object {
        /** [copy] with defaults, as Java calls it: where bit i of [mask] is set, property i+1 keeps its value in [s]. */
        @JvmStatic
        fun copy(
            s: EditBackgroundState, categories: List<String>?, backgrounds: List<String>?, categoryIndex: Int,
            background: String?, blur: Float, opacity: Float, color: Int?, image: Bitmap?, loading: Boolean,
            foreground: Bitmap?, result: Bitmap?, error: String?, mask: Int,
        ) = EditBackgroundState(
            if (mask and 1 != 0) s.categories else categories,
            if (mask and 2 != 0) s.backgrounds else backgrounds,
            if (mask and 4 != 0) s.categoryIndex else categoryIndex,
            if (mask and 8 != 0) s.background else background,
            if (mask and 16 != 0) s.blur else blur,
            if (mask and 32 != 0) s.opacity else opacity,
            if (mask and 64 != 0) s.color else color,
            if (mask and 128 != 0) s.image else image,
            if (mask and 256 != 0) s.loading else loading,
            if (mask and 512 != 0) s.foreground else foreground,
            if (mask and 1024 != 0) s.result else result,
            if (mask and 2048 != 0) s.error else error,
        )
    }
}
