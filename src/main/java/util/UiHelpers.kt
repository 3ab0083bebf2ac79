package util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import androidx.fragment.app.Fragment
import ixvelio.app.remove.R

/** Screen helpers: the status bar, a title with the logo, fragment results. */
object UiHelpers {
    /** Colours [activity]'s status bar with [color]; [lightBar] gives it dark icons for a light colour. */
    fun setStatusBarColor(activity: Activity, color: Int, lightBar: Boolean) = activity.window.run {
        statusBarColor = activity.getColor(color)
        decorView.systemUiVisibility = if (lightBar) View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else 0
    }

    /** [title] with the text [logo] in it shown as the logo, [size] dp high. */
    fun titleWithLogo(context: Context, title: String, logo: String, size: Float): CharSequence {
        val start = title.indexOf(logo)
        if (start < 0) return title
        val px = (size * context.resources.displayMetrics.density).toInt()
        val drawable = checkNotNull(context.getDrawable(R.drawable.ic_ai_logo)).apply { setBounds(0, 0, px, px) }
        return SpannableString(title).apply {
            setSpan(ImageSpan(drawable), start, start + logo.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    /** Sets the fragment result [key] on the fragment's manager. */
    fun setFragmentResult(result: Bundle, key: String, fragment: Fragment) {
        fragment.parentFragmentManager.setFragmentResult(key, result)
    }
}
