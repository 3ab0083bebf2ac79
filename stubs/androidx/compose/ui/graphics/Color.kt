// Stand-in for Compose's Color (ui-graphics) in the compiled form the code calls: a colour is its ARGB value.
package androidx.compose.ui.graphics

object Color {
    val Black: Long = 0xFF000000L

    /** [color] with its alpha set to [alpha]. */
    fun copy(color: Long, alpha: Float): Long = (color and 0xFFFFFFL) or ((alpha * 255 + 0.5f).toLong() shl 24)
}
