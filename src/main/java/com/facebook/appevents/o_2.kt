package com.facebook.appevents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.Base64
import androidx.fragment.app.Fragment
import ixvelio.app.remove.R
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

    /** [title] with the text [logo] in it shown as the logo, [size] dp high. */
    fun o(context: Context, title: String, logo: String, size: Float): CharSequence {
        val start = title.indexOf(logo)
        if (start < 0) return title
        val px = (size * context.resources.displayMetrics.density).toInt()
        val drawable = checkNotNull(context.getDrawable(R.drawable.ic_ai_logo)).apply { setBounds(0, 0, px, px) }
        return SpannableString(title).apply {
            setSpan(ImageSpan(drawable), start, start + logo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Sets the fragment result [key] on the fragment's manager. */
    fun u(result: Bundle, key: String, fragment: Fragment) {
        fragment.parentFragmentManager.setFragmentResult(key, result)
    }
}
