// Stand-in for Material's TabLayout.Tab, under the name the code calls (R8 renamed it): a tab's place and label.
package tabs

import android.widget.TextView

class TabItem(@JvmField val view: TextView) {
    @JvmField
    var position = -1

    @JvmField
    var text: CharSequence? = null

    fun setText(resId: Int): TabItem = setText(view.context.getText(resId))

    fun setText(text: CharSequence?): TabItem = apply {
        this.text = text
        view.text = text
    }
}
