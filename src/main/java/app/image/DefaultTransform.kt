package app.image

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable

/**
 * Decoder of a banner preload: the fetched image stays in the loader's disk cache and is not
 * decoded into memory, so the result is an empty drawable.
 */
object DefaultTransform : v7.i_2 {
    override fun decode(): Drawable = ColorDrawable(Color.TRANSPARENT)
}
