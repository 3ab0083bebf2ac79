/*
 * Wraps the inflated passport editor layout and finds its editor view and tab layout once, in the
 * constructor, so callers read them as fields. inflate is the only way to build one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import ixvelio.app.remove.R;
import ixvelio.app.remove.passportmaker.screen.editor.PassportEditorView;

/** The views of activity_passport_maker_editor.xml, as ViewBinding generates them. */
public final class ActivityPassportMakerEditorBinding {
    private final View rootView;
    public final PassportEditorView editorView;
    public final TabLayout tabLayout;

    private ActivityPassportMakerEditorBinding(View rootView) {
        this.rootView = rootView;
        editorView = rootView.findViewById(R.id.editor_view);
        tabLayout = rootView.findViewById(R.id.tab_layout);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityPassportMakerEditorBinding inflate(LayoutInflater inflater) {
        // A null parent with false leaves the root unattached and without parent layout params, so
        // the caller must attach getRoot.
        return new ActivityPassportMakerEditorBinding(inflater.inflate(R.layout.activity_passport_maker_editor, null, false));
    }
}
