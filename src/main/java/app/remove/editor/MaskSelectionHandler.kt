package app.remove.editor

import android.view.View
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import android.os.Bundle
import ixvelio.app.remove.screen.editor.RemoveObjectActivity
import ixvelio.app.remove.screen.editor.brushview.SnapDrawingView

/**
 * kind picks both the branch and how the two untyped arguments are cast; a wrong argument type
 * throws ClassCastException.
 */
class MaskSelectionHandler(private val activity: RemoveObjectActivity, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?): Unit {
        when (kind) {
            // Kinds 0 and 2 share toggleMask, which tells them apart by kind.
            0 -> toggleMask(first as String, second as Boolean)
            1 -> {
                val mIds = first as List<String>
                val selected = second as Boolean
                val binding = activity.binding
                val sp = binding.padView
                sp.selectMasks(mIds, selected)
                activity.onMasksUpdated()
            }
            2 -> toggleMask(first as String, second as Boolean)
            else -> {
                // Brush size slider: show the preview and resize the brush
                val visible = first as Boolean
                // The size is used both as the preview's width and height in pixels and as the
                // brush size.
                val size = (second as Number).toInt()
                val binding2 = activity.binding
                if (visible) {
                    binding2.brushSizePreview.setVisibility(View.VISIBLE)
                    val view = activity.binding.brushSizePreview
                    val params = view.getLayoutParams()
                    params.width = size
                    params.height = size
                    activity.binding.brushSizePreview.setLayoutParams(params)
                    activity.binding.brushSizePreview.invalidate()

                    val binding5 = activity.binding
                    val radius = size.toFloat()
                    val sp3 = binding5.padView
                    sp3.brushSize = radius

                    val engine3 = sp3.engine
                    val baseSize = sp3.zoom
                    // Radius in engine coordinates is half of radius over baseSize, e.g. size 40
                    // with baseSize 2 gives 10.
                    val radiusInCoordinates = (radius / baseSize) / 2
                    sp3.brushCursor.radius = radiusInCoordinates

                    // Analytics: logEvent with Bundle containing session id
                    val sId = activity.currentSessionId()
                    val bundle = stringBundle("session_id", sId)
                    Firebase.analytics.logEvent("REMOVE_OBJECT_MANUAL_BRUSH_CLICK_SLIDER", bundle)
                } else {
                    binding2.brushSizePreview.setVisibility(View.GONE)
                }
            }
        }
    }

    fun toggleMask(id: String, selected: Boolean) {
        if (kind == 0) {
            val sessionId = activity.currentSessionId()
            // A non-numeric id throws NumberFormatException here, before any event is logged or
            // selection changed.
            val maskIdInt = Integer.parseInt(id)
            if (selected) {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_SELECT", bundle)
                val binding = activity.binding
                val drawingView = binding.padView.binding.drawingView as SnapDrawingView
                val list = drawingView.selectedMaskIds
                // For kind 0 the id is toggled in selectedMaskIds whatever selected says; selected
                // only chooses the event name.
                if (list.contains(id)) {
                    list.remove(id)
                } else {
                    list.add(id)
                }
                drawingView.invalidate()
                activity.onMaskSelectionChanged()
            } else {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_DESELECT", bundle)
                val binding = activity.binding
                val drawingView = binding.padView.binding.drawingView as SnapDrawingView
                val list2 = drawingView.selectedMaskIds
                if (list2.contains(id)) {
                    list2.remove(id)
                } else {
                    list2.add(id)
                }
                drawingView.invalidate()
                activity.onMaskSelectionChanged()
            }
        } else {
            val sessionId = activity.currentSessionId()
            val maskIdInt = Integer.parseInt(id)
            if (selected) {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_SELECT_MASK", bundle)
                val binding = activity.binding
                val list = listOf(id)
                // Unlike kind 0, the selected flag is passed through to the selection view rather
                // than toggled.
                binding.maskSelectionView.setMasksSelected(list, selected)
                activity.onMaskSelectionChanged()
                // The activity is notified before the controller.
                activity.controller().onSelectionChanged()
            } else {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_DESELECT_MASK", bundle)
                val binding = activity.binding
                val list2 = listOf(id)
                binding.maskSelectionView.setMasksSelected(list2, selected)
                activity.onMaskSelectionChanged()
                activity.controller().onSelectionChanged()
            }
        }
    }
}
