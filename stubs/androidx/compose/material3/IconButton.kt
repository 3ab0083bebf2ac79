// Stand-in for Compose Material 3's IconButton in the compiled form the code calls, on the Compose stand-in:
// a clickable frame holding the content's views.
package androidx.compose.material3

import android.widget.FrameLayout
import androidx.compose.runtime.Composer

/** Bits of [default] mark parameters left at their defaults: 2 modifier, 4 enabled. */
fun IconButton(
    onClick: () -> Unit, modifier: Any?, enabled: Boolean, colors: Any?, interactionSource: Any?,
    content: (Composer, Int) -> Unit, composer: Composer, changed: Int, default: Int,
) {
    val frame = FrameLayout(composer.context).apply {
        isEnabled = default and 4 != 0 || enabled
        setOnClickListener { onClick() }
    }
    composer.emit(frame) { content(composer, 0) }
}
