package com.bumptech.glide

import android.view.View

/** App helpers that R8 moved into this package. */
object c_2 {
    /** The Boolean is true (null is false). */
    @JvmStatic
    fun L0(value: Boolean?): Boolean = value == true

    /** Runs [block] once [view] has been laid out. */
    fun y(view: View, block: () -> Any?) {
        view.post { block() }
    }
}
