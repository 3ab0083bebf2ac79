package ixvelio.app.remove

import android.app.Application
import org.koin.core.context.startKoin
import org.koin.dsl.module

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
}
