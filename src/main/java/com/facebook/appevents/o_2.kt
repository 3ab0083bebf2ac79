package com.facebook.appevents

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import androidx.fragment.app.Fragment
import ixvelio.app.remove.R

/** App helpers that R8 moved into this package. */
object o_2 {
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
