// Stand-in for the logger Timber: `Timber.e(error)` writes a caught error to the Android log.
package timber.log

import android.util.Log

class Timber private constructor() {
    companion object Forest {
        @JvmStatic
        fun e(error: Throwable) {
            Log.e("IxveLio", error.message.toString(), error)
        }
    }
}
