package util

import android.content.Context
import ixvelio.app.remove.IxveLioApplication

/** The application context under the name the Java files call: it is `IxveLioApplication.instance`. */
object AppContext {
    @JvmStatic
    fun get(): Context = IxveLioApplication.instance
}
