package com.bumptech.glide

/** App helpers that R8 moved into this package. */
object c_2 {
    /** The Boolean is true (null is false). */
    @JvmStatic
    fun L0(value: Boolean?): Boolean = value == true
}
