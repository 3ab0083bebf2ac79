/*
 * Inflates the Remove Object screen's layout and keeps each view in a public field, found once by
 * id when the binding is built. The fields cover the top bar's back, undo, redo, revert and save
 * buttons, the drawing pad and mini map, the loading and cancel-save views, the Super Erase
 * switch, mask selection, the Auto-AI and manual tool panels and the bottom Auto/Manual tabs.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import ixvelio.app.remove.R;
import ixvelio.app.remove.customview.AutoAiToolView;
import ixvelio.app.remove.customview.BottomToolsView;
import ixvelio.app.remove.customview.ManualToolsView;
import ixvelio.app.remove.customview.MaskSelectionView;
import ixvelio.app.remove.customview.MiniMapImageView;
import ixvelio.app.remove.customview.SuperEraseSwitch;
import ixvelio.app.remove.screen.editor.brushview.IxveLioPadView;

/** The views of layout activity_remove_object, bound by RemoveObjectActivity. */
public final class RemoveObjectBinding {
    public final View root;
    public final Button back;
    public final Button undo;
    public final Button redo;
    public final Button revert;
    public final Button save;
    /**
     * PadBrushListener reaches the pad's snap and restore layers and its BrushState through this
     * view.
     */
    public final IxveLioPadView padView;
    public final MiniMapImageView miniMap;
    public final View brushSizePreview;
    public final View loadingView;
    public final Button cancelSave;
    public final SuperEraseSwitch superEraseSwitch;
    public final MaskSelectionView maskSelectionView;
    public final AutoAiToolView autoAiToolView;
    /**
     * vEditor is the ManualToolsView, which holds the Brush, Lasso and Restore tabs and the brush
     * size controls.
     */
    public final ManualToolsView vEditor;
    public final Button remove;
    /**
     * The Auto/Manual tab strip; its toolListener field is where a caller plugs in a ToolListener.
     */
    public final BottomToolsView bottomToolsView;

    private RemoveObjectBinding(View root) {
        this.root = root;
        back = root.findViewById(R.id.back);
        undo = root.findViewById(R.id.undo);
        redo = root.findViewById(R.id.redo);
        revert = root.findViewById(R.id.revert);
        save = root.findViewById(R.id.save);
        padView = root.findViewById(R.id.pad_view);
        miniMap = root.findViewById(R.id.mini_map);
        brushSizePreview = root.findViewById(R.id.brush_size_preview);
        loadingView = root.findViewById(R.id.loading_view);
        cancelSave = root.findViewById(R.id.cancel_save);
        superEraseSwitch = root.findViewById(R.id.super_erase_switch);
        maskSelectionView = root.findViewById(R.id.mask_selection_view);
        autoAiToolView = root.findViewById(R.id.auto_ai_tool_view);
        vEditor = root.findViewById(R.id.v_editor);
        remove = root.findViewById(R.id.remove);
        bottomToolsView = root.findViewById(R.id.bottom_tools_view);
    }

    /**
     * A null parent with false leaves the root detached and without parent layout params, so the
     * caller attaches it.
     */
    public static RemoveObjectBinding inflate(LayoutInflater inflater) {
        return new RemoveObjectBinding(inflater.inflate(R.layout.activity_remove_object, null, false));
    }
}
