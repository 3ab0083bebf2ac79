/*
 * Collects the device's Android ID (empty when there is none), manufacturer, build time, model, OS
 * release, locale country and language, and the app's version code and name. It passes them to
 * SendDeviceInfo with the SubscriptionRepository taken from Koin. The send then runs on a new IO
 * coroutine.
 */
package app.image

import android.content.Context
import android.os.Build
import android.provider.Settings
import ixvelio.app.remove.repository.SubscriptionRepository
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/** Registers this device with the backend in the background, with its real values; a failure is logged. */
fun registerDevice(context: Context) {
    val info = context.packageManager.getPackageInfo(context.packageName, 0)
    val locale = Locale.getDefault()
    val send = SendDeviceInfo(
        GlobalContext.get().get<SubscriptionRepository>(),
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
        Build.MANUFACTURER,
        locale.country,
        Build.TIME,
        Build.MODEL,
        Build.VERSION.RELEASE,
        locale.language,
        @Suppress("DEPRECATION") info.versionCode,
        info.versionName.orEmpty(),
    )
    // The scope has no parent, so the send goes on however the caller ends. An exception is logged
    // through Timber instead of reaching the caller.
    CoroutineScope(Dispatchers.IO).launch {
        try {
            send()
        } catch (e: Exception) {
            timber.log.Timber.e(e)
        }
    }
}
