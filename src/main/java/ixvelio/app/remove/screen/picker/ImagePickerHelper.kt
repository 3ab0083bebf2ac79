package ixvelio.app.remove.screen.picker

import android.Manifest
import android.os.Build
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/** Asks [activity]'s user for read access to images before the gallery is used. Create it before onCreate ends. */
class ImagePickerHelper(activity: ComponentActivity) {
    private var onGranted: (() -> Unit)? = null

    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        val action = onGranted
        onGranted = null
        if (granted) action?.invoke()
    }

    /**
     * Runs [onGranted] once images may be read: at once when they already may, else after the user allows it.
     * [flag] is false in every call and changes nothing.
     */
    fun requestPermission(onGranted: () -> Unit, @Suppress("UNUSED_PARAMETER") flag: Boolean) {
        this.onGranted = onGranted
        launcher.launch(
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }
}
