package passportremovebg

import android.content.Context
import android.net.Uri
import base.BaseViewModel
import util.DataHelpers
import errors.ConnectionError
import errors.ServerError
import errors.UnknownError
import ixvelio.app.remove.network.model.CustomResult
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import jobs.AppJobConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** Cuts the person out of a photo through the backend and hands on the file of the cut-out. */
class PassportMakerRemoveBackgroundViewModel(
    private val context: Context,
    private val api: AppJobConfig,
) : BaseViewModel() {
    private val paths = Channel<String>(Channel.UNLIMITED)
    val removedImagePath: Flow<String> = paths.receiveAsFlow()

    /** How far the removal is, in percent. */
    val progressState = MutableStateFlow(0)

    /**
     * Sends the image at [uri] to the backend's remove-background call and writes the cut-out (a PNG with the
     * background transparent) to a file; a failure is reported on errorState. The cut-out is the same for every
     * [template].
     */
    suspend fun removeBackground(uri: Uri, template: PassportTemplate) {
        progressState.value = 0
        val result = withContext(Dispatchers.IO) {
            val image = runCatching { context.contentResolver.openInputStream(uri)!!.use { it.readBytes() } }.getOrNull()
                ?: return@withContext CustomResult.Error(-1)
            DataHelpers.safeApiCall {
                val part = MultipartBody.Part.createFormData("image", "image", image.toRequestBody())
                val cutOut = api.removeBackground(part).bytes()
                File(context.cacheDir, "passport_cutout_${System.currentTimeMillis()}.png").apply { writeBytes(cutOut) }.path
            }
        }
        setLoading(false)
        when (result) {
            is CustomResult.Success -> {
                progressState.value = 100
                paths.send(result.data)
            }
            is CustomResult.Error -> {
                hasError.value = true
                notifyError(
                    when (result.errorCode) {
                        1600 -> ConnectionError
                        -1 -> UnknownError
                        else -> ServerError
                    }
                )
            }
        }
    }
}
