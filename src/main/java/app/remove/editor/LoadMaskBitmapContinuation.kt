/*
 * Decodes the image on the IO dispatcher, then replaces resultBitmap's value with the decoded
 * bitmap.
 */
package app.remove.editor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

internal suspend fun EraseEditorViewModel.showImage(image: String) {
    val bitmap = withContext(Dispatchers.IO) {
        decodeBitmap(image)
    }
    resultBitmap.update { bitmap }
}
