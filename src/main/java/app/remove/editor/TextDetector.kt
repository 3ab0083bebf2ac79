package app.remove.editor

import android.graphics.Bitmap
import textrecognition.TextRecognizer

/** The on-device text check: does the recogniser find a line of text at least [accuracy] sure? */
class TextDetector(private val recognizer: TextRecognizer) {
    fun detect(bitmap: Bitmap, accuracy: Float): Boolean = recognizer.process(bitmap).any { it.confidence >= accuracy }
}
