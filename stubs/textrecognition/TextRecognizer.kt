// Stand-in for the on-device text recogniser (ML Kit Text Recognition): it reads no characters; each band of
// rows holding dark opaque pixels is one line of text, as sure as its dark pixels are dark.
package textrecognition

import android.graphics.Bitmap
import android.graphics.Color

class TextRecognizer {
    class Line(val confidence: Float)

    fun process(bitmap: Bitmap): List<Line> {
        val lines = mutableListOf<Line>()
        val row = IntArray(bitmap.width)
        val darkness = mutableListOf<Float>()
        for (y in 0..bitmap.height) {
            val dark = if (y == bitmap.height) emptyList() else {
                bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
                row.filter { Color.alpha(it) > 127 }.map { 1f - Color.luminance(it) }.filter { it > 0.5f }
            }
            darkness += dark
            if (dark.isEmpty() && darkness.isNotEmpty()) {
                lines += Line(darkness.average().toFloat())
                darkness.clear()
            }
        }
        return lines
    }
}
