package com.facebook.appevents

/** App helpers that R8 moved into this package. */
object j_2 {
}
