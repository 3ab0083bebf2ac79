// Stand-in for Compose Material 3's clickable Surface in the compiled form the code calls, on the Compose stand-in:
// a clickable frame in the given colour, an oval for CircleShape, holding the content's views.
package androidx.compose.material3

import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composer

/** Bits of [default] mark parameters left at their defaults: 2 modifier, 4 enabled, 16 color. */
fun Surface(
    onClick: () -> Unit, modifier: Any?, enabled: Boolean, shape: Any?, color: Long, contentColor: Long,
    tonalElevation: Float, shadowElevation: Float, border: Any?, interactionSource: Any?,
    content: (Composer, Int) -> Unit, composer: Composer, changed: Int, default: Int,
) {
    val background = GradientDrawable().apply {
        if (shape == CircleShape) this.shape = GradientDrawable.OVAL
        setColor(if (default and 16 != 0) 0 else color.toInt())
    }
    val frame = FrameLayout(composer.context).apply {
        this.background = background
        isEnabled = default and 4 != 0 || enabled
        setOnClickListener { onClick() }
    }
    composer.emit(frame) { content(composer, 0) }
}
