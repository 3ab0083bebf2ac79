/*
 * Starts the app. onCreate stores the application as a global instance, starts Koin with one
 * module, queues device registration on the main thread and loads the subscription state in a
 * main-thread coroutine. appModule keeps the shared services, including a Retrofit-built job API,
 * as singletons and builds view models fresh for each request.
 */
package ixvelio.app.remove

import ads.AdManager
import android.app.Application
import android.os.Handler
import android.os.Looper
import analytics.AnalyticsManager
import app.image.AppDependencies
import app.image.ImageEditor
import app.image.ImageUtils
import app.image.MediaImageLoader
import app.image.MediaSaver
import app.image.SelectionStacks
import app.remove.editor.EraseEditorViewModel
import dispatch.AppDispatchers
import app.image.registerDevice
import ixvelio.app.remove.data.AppRepository
import ixvelio.app.remove.repository.SubscriptionRepository
import ixvelio.app.remove.screen.removebg.editbackground.EditBackgroundViewModel
import ixvelio.app.remove.screen.skywizard.SkyWizardViewModel
import jobs.AppJobConfig
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.core.context.startKoin
import org.koin.dsl.module
import passporthome.PassportMakerHomeViewModel
import passportremovebg.PassportMakerRemoveBackgroundViewModel
import premium.PremiumViewModel
import removebg.RemoveBackgroundViewModel
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import snapbg.SnapBgEditorViewModel
import storage.FileStorage

class IxveLioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this line runs throws
        // UninitializedPropertyAccessException.
        instance = this
        val koin = startKoin { modules(appModule(this@IxveLioApplication)) }.koin
        // Once per start, after it: the backend is the one the app points at by then.
        Handler(Looper.getMainLooper()).post { registerDevice(this) }
        // Once per start: the owned purchases, so the premium gate is right on the first screen.
        MainScope().launch { koin.get<SubscriptionRepository>().loadSubscriptionState() }
    }

    companion object {
        lateinit var instance: IxveLioApplication
    }
}

/** The app's one Koin module: it creates the real classes the screens and jobs use. */
fun appModule(application: Application) = module {
    // Koin resolves each get() by the parameter's type from singles and factories in this module.
    single { AppDependencies(application, get(), get()) }
    single { ImageUtils() }
    single<AppJobConfig> {
        // The backend.url system property, when set, overrides the backend_url string resource,
        // and Retrofit rejects a base URL that does not end in a slash. Scalars is added first so
        // String and primitive bodies are read as plain text, and Gson handles the rest.
        Retrofit.Builder()
            .baseUrl(System.getProperty("backend.url") ?: application.getString(R.string.backend_url))
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(AppJobConfig::class.java)
    }
    single { ImageEditor(application, get()) }
    // MediaSaver gets its own AnalyticsManager and FileStorage built here rather than resolved
    // from Koin.
    single { MediaSaver(application, AnalyticsManager(), FileStorage(application)) }
    single { MediaImageLoader(application) }
    single { AppDispatchers() }
    // factory builds a new view model on every get, each with its own SelectionStacks, so editors
    // share no selection history.
    factory { EraseEditorViewModel(get(), get(), application, get(), get(), SelectionStacks()) }
    // As a single, the instance onCreate fills with loadSubscriptionState is the same one every
    // later get receives.
    single { SubscriptionRepository(application, get()) }
    factory { PremiumViewModel(get()) }
    single { AppRepository() }
    single { AdManager(application) }
    factory { PassportMakerHomeViewModel(application, get()) }
    factory { PassportMakerRemoveBackgroundViewModel(application, get()) }
    factory { EditBackgroundViewModel() }
    factory { RemoveBackgroundViewModel() }
    factory { SkyWizardViewModel() }
    factory { SnapBgEditorViewModel() }
}
