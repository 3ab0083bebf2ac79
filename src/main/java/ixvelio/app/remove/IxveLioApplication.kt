package ixvelio.app.remove

import android.app.Application
import ixvelio.app.remove.repository.SubscriptionRepository
import org.koin.core.context.startKoin
import org.koin.dsl.module
import premium.PremiumViewModel

class IxveLioApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin { modules(appModule(this@IxveLioApplication)) }
    }

    companion object {
        lateinit var instance: IxveLioApplication
    }
}

/** The app's one Koin module: it creates the real classes the screens and jobs use. */
fun appModule(application: Application) = module {
    single { application }
    single { SubscriptionRepository(application) }
    factory { PremiumViewModel(get()) }
}
