// Stand-in for Compose's Color (ui-graphics) in the compiled form the code calls: a colour is its ARGB value.
package h1

object s_2 {
    /** Black. */
    @JvmField
    val b: Long = 0xFF000000L

    /** [color] with its alpha set to [alpha]. */
    fun b(color: Long, alpha: Float): Long = (color and 0xFFFFFFL) or ((alpha * 255 + 0.5f).toLong() shl 24)
}
