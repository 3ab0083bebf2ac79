package ixvelio.app.remove.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/** The Super Erase switch: a tap asks [onSuperEraseClick]; only [setSuperEraseChecked] changes it. */
class SuperEraseSwitch(context: Context, attrs: AttributeSet?) : Switch(context, attrs) {
    var onSuperEraseClick: ((Boolean) -> Unit)? = null

    override fun toggle() {
        onSuperEraseClick?.invoke(isChecked)
    }

    fun setSuperEraseChecked(checked: Boolean) {
        isChecked = checked
    }
}
