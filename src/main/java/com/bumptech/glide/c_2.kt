package com.bumptech.glide

import android.content.Context
import android.net.ConnectivityManager
import android.view.View

/** App helpers that R8 moved into this package. */
object c_2 {
    /** The Boolean is true (null is false). */
    @JvmStatic
    fun L0(value: Boolean?): Boolean = value == true

    /** The device has a connected network. */
    @JvmStatic
    fun C0(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** Runs [block] once [view] has been laid out. */
    fun y(view: View, block: () -> Any?) {
        view.post { block() }
    }
}
