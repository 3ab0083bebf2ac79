package app.remove.editor

/** The quality of the saved photo: HIGH caps its long side at [maxSize], BEST keeps the original size. */
enum class MaskQuality(@JvmField val maxSize: Int) {
    HIGH(2048),
    BEST(Int.MAX_VALUE),
}
