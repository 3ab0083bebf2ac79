// Stand-in for AndroidX core's ViewCompat: the one call the project makes.
package androidx.core.view

import android.view.View

object ViewCompat {
    @JvmStatic
    fun isLaidOut(view: View): Boolean = view.isLaidOut
}
