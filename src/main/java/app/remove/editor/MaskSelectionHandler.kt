/*
 * Serves as a two-argument callback whose meaning depends on the kind fixed at construction. Kinds
 * 0 and 2 change one mask by its id, kind 1 sets a list of masks on the pad view, and every other
 * kind drives the brush-size slider. The arguments are cast without checks, so a caller must pass
 * the types its kind expects, or a ClassCastException is thrown. toggleMask takes one of two
 * paths. For kind 0 it flips the id in the snap view's selected set, and for any other kind it
 * sets the selection on the mask selection view. Each change is logged to analytics with the
 * session id and the numeric mask id.
 */
package app.remove.editor

import android.view.View
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import android.os.Bundle
import ixvelio.app.remove.screen.editor.RemoveObjectActivity

class MaskSelectionHandler(private val activity: RemoveObjectActivity, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?): Unit {
        when (kind) {
            // Here first must be a String id and second a Boolean.
            0 -> toggleMask(first as String, second as Boolean)
            1 -> {
                // Here first must be a list of String ids; all of them are set to the single
                // selected value.
                val ids = first as List<String>
                val selected = second as Boolean
                activity.binding.padView.selectMasks(ids, selected)
                // onMasksUpdated runs only after the pad view has applied the new selection.
                activity.onMasksUpdated()
            }
            2 -> toggleMask(first as String, second as Boolean)
            else -> {
                // Brush size slider: show the preview and resize the brush
                val visible = first as Boolean
                // Any Number is accepted and truncated, so 40.7 becomes a size of 40 pixels.
                val size = (second as Number).toInt()
                val binding = activity.binding
                if (visible) {
                    binding.brushSizePreview.setVisibility(View.VISIBLE)
                    val preview = activity.binding.brushSizePreview
                    val params = preview.getLayoutParams()
                    // The preview is resized to a square with sides equal to the slider size.
                    params.width = size
                    params.height = size
                    activity.binding.brushSizePreview.setLayoutParams(params)
                    activity.binding.brushSizePreview.invalidate()

                    val brushSize = size.toFloat()
                    val pad = activity.binding.padView
                    pad.brushSize = brushSize

                    val zoom = pad.zoom
                    // Radius in engine coordinates is half of size over zoom, e.g. size 40
                    // with zoom 2 gives 10.
                    val radiusInCoordinates = (brushSize / zoom) / 2
                    pad.brushState.radius = radiusInCoordinates

                    // Analytics: logEvent with Bundle containing session id
                    val sessionId = activity.getSessionId()
                    val bundle = stringBundle("session_id", sessionId)
                    // This event is logged on every call with visible true, so it fires for each
                    // slider change, not once per drag.
                    Firebase.analytics.logEvent("REMOVE_OBJECT_MANUAL_BRUSH_CLICK_SLIDER", bundle)
                } else {
                    // Hiding the preview leaves the brush size and radius as they were last set.
                    binding.brushSizePreview.setVisibility(View.GONE)
                }
            }
        }
    }

    /**
     * Kind 0 and the other kinds update different views, and they treat the selected flag
     * differently, as described below.
     */
    fun toggleMask(id: String, selected: Boolean) {
        if (kind == 0) {
            val sessionId = activity.getSessionId()
            // parseInt throws for any id that is not a decimal integer, before any event is logged
            // or any selection changes.
            val maskIdInt = Integer.parseInt(id)
            if (selected) {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_SELECT", bundle)
                val drawingView = activity.binding.padView.binding.snapView
                val selectedIds = drawingView.selectedMaskIds
                // In this branch the id is flipped whatever the selected value is. Here the flag
                // only picks which analytics event is logged.
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id)
                } else {
                    selectedIds.add(id)
                }
                drawingView.invalidate()
                activity.onMaskSelectionChanged()
            } else {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_DESELECT", bundle)
                val drawingView = activity.binding.padView.binding.snapView
                val selectedIds = drawingView.selectedMaskIds
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id)
                } else {
                    selectedIds.add(id)
                }
                drawingView.invalidate()
                activity.onMaskSelectionChanged()
            }
        } else {
            // This path runs for every kind other than 0, which in practice means kind 2 when
            // called through invoke.
            val sessionId = activity.getSessionId()
            val maskIdInt = Integer.parseInt(id)
            if (selected) {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_SELECT_MASK", bundle)
                // Unlike kind 0, the flag here sets the state directly, so passing the same value
                // twice leaves the mask as it is.
                activity.binding.maskSelectionView.setMasksSelected(listOf(id), selected)
                activity.onMaskSelectionChanged()
                // The buttons are updated before the selection state.
                activity.onSelectionChanged()
            } else {
                val bundle = Bundle()
                bundle.putString("session_id", sessionId)
                bundle.putInt("mask_id", maskIdInt)
                Firebase.analytics.logEvent("REMOVE_OBJECT_OBJECT_DESELECT_MASK", bundle)
                activity.binding.maskSelectionView.setMasksSelected(listOf(id), selected)
                activity.onMaskSelectionChanged()
                activity.onSelectionChanged()
            }
        }
    }
}
