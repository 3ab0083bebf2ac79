package removebg

import android.graphics.Bitmap
import android.net.Uri

/** A cut-out editor's state; [brushMode] is the chosen brush tab. */
data class EditorState(
    val imageUri: Uri? = null,
    val original: Bitmap? = null,
    val mask: Bitmap? = null,
    val undo: List<Bitmap>? = null,
    val redo: List<Bitmap>? = null,
    val brushMode: BrushMode = BrushMode.ERASE,
    val result: Bitmap? = null,
    val loading: Boolean = false,
    val error: String? = null,
) {
    companion object {
        /** [copy] with defaults, as Java calls it: where bit i of [keep] is set, property i+1 keeps its value in [state]. */
        @JvmStatic
        fun copy(
            state: EditorState, imageUri: Uri?, original: Bitmap?, mask: Bitmap?, undo: List<Bitmap>?, redo: List<Bitmap>?,
            brushMode: BrushMode?, result: Bitmap?, loading: Boolean, error: String?, keep: Int,
        ) = EditorState(
            if (keep and 1 != 0) state.imageUri else imageUri,
            if (keep and 2 != 0) state.original else original,
            if (keep and 4 != 0) state.mask else mask,
            if (keep and 8 != 0) state.undo else undo,
            if (keep and 16 != 0) state.redo else redo,
            if (keep and 32 != 0) state.brushMode else brushMode!!,
            if (keep and 64 != 0) state.result else result,
            if (keep and 128 != 0) state.loading else loading,
            if (keep and 256 != 0) state.error else error,
        )
    }
}
