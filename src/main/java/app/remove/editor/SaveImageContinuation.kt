package app.remove.editor

import android.graphics.Bitmap
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import app.image.saveImage
import uistate.EraseUiState

internal suspend fun EraseEditorViewModel.saveImage(quality: MaskQuality, restoreMask: Bitmap?) {
    setUiState(EraseUiState.LoadingEmpty(emptyList()))
    val baseBitmap = sourceImage.bitmap.value
    // Newest entries first, one per image and finished flag
    val maskIds = selectionStore.undoStack.toList()
        .reversed()
        .distinctBy { it.imageId to it.isFinished }
        .map { it.mask.orEmpty() }
    // E.g. undo entries A(image 1, finished), B(image 1, not finished), C(image 1, finished) give masks
    // C then B. Null masks become empty strings.
    saveResult = imageRepository.saveImage(baseBitmap, maskIds, quality, restoreMask)
    if (saveResult == null) {
        // A null result schedules RetrySaveAction after 1400 ms, and SavedEvent is still set
        // below.
        postDelayed(1400, RetrySaveAction(quality))
    } else {
        reportProcessed("remove_object")
    }
    setUiState(EraseUiState.SavedEvent)
    isSaving = true
    if (isFirstSaveSuccess && saveResult != null) {
        Firebase.analytics.logEvent(
            "FIRST_TIME_SAVED_SUCCESSFULLY",
            stringBundle("session_id", getSessionId())
        )
        isFirstSaveSuccess = false
    }
}
