/*
 * Fills a vertical list with one check box per detected object, keyed by mask id, in an
 * insertion-ordered map, under a leading All box. A tap on an object's box reports its id and new
 * state through onMaskClick. A tap on All first sets every kept box to its own state, then reports
 * all ids through onMasksClick.
 */
package ixvelio.app.remove.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import ixvelio.app.remove.R
import ixvelio.app.remove.network.model.DetectObjectModel

/** The detected objects as a list to tick: each item selects its object, All selects every one. */
class MaskSelectionView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var onMaskClick: ((String, Boolean) -> Unit)? = null
    var onMasksClick: ((List<String>, Boolean) -> Unit)? = null
    private val items = LinkedHashMap<String, CheckBox>()

    fun setMasks(objects: List<DetectObjectModel>) {
        removeAllViews()
        items.clear()
        // With no objects even the All box is left out, so the list stays empty.
        if (objects.isEmpty()) return
        addView(CheckBox(context).apply {
            setText(R.string.select_all)
            setOnClickListener {
                setMasksSelected(items.keys.toList(), isChecked)
                onMasksClick?.invoke(items.keys.toList(), isChecked)
            }
        })
        objects.forEach { model ->
            val id = model.requiredMaskId
            // Objects with the same mask id (a null maskId counts as the empty id) replace the
            // earlier map entry, though every box is still added to the layout.
            items[id] = CheckBox(context).apply {
                text = model.type ?: id
                setOnClickListener { onMaskClick?.invoke(id, isChecked) }
            }
            addView(items[id])
        }
    }

    /**
     * Ids without a box are skipped. Setting isChecked runs no click listener, so neither callback
     * fires.
     */
    fun setMasksSelected(ids: List<String>, selected: Boolean) = ids.forEach { items[it]?.isChecked = selected }
}
