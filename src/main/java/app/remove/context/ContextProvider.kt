package app.remove.context

import android.content.Context
import util.AppContext

/** The application context under the name the session preloader calls. */
object ContextProvider {
    fun applicationContext(): Context = AppContext.get()
}
