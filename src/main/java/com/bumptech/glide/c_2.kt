package com.bumptech.glide

/** App helpers that R8 moved into this package. */
object c_2 {
}
