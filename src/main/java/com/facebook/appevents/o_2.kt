package com.facebook.appevents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64
import java.io.ByteArrayOutputStream

/** App helpers that R8 moved into this package. */
object o_2 {
    /** The part of [bitmap] inside [box] as a base64 PNG; null without a bitmap or when the box lies outside it. */
    @JvmStatic
    fun i(bitmap: Bitmap?, context: Context, box: RectF): String? {
        if (bitmap == null) return null
        val rect = Rect().also { box.roundOut(it) }
        if (!rect.intersect(0, 0, bitmap.width, bitmap.height)) return null
        val crop = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
        val png = ByteArrayOutputStream().also { crop.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        return Base64.encodeToString(png, Base64.NO_WRAP)
    }
}
