package brush

import ixvelio.app.remove.screen.editor.brushview.IxveLioPadView

/** Shows the pad's strokes on its views when they change: a lasso being drawn as an outline, the rest as they stand. */
class PadBrushListener(val view: IxveLioPadView) {
    fun onBrushChanged() {
        val snapView = view.binding.snapView
        val stroke = view.brushState.pendingStroke
        if (stroke != null && stroke.type.isLasso) {
            snapView.currentPath = stroke.path
            snapView.invalidate()
        } else {
            snapView.setBrushActions(view.brushState.maskActions())
            view.binding.restoreView.setBrushActions(view.brushState.restoreActions())
        }
    }
}
