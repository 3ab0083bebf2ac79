/*
 * Inflates the passport background-removal layout and holds its loading, scan, guide-line and
 * action views as plain View fields. Each view is found once in the constructor, and callers get
 * the binding only through inflate.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;

import ixvelio.app.remove.R;

/** The views of activity_passport_maker_remove_background.xml, as ViewBinding generates them. */
public final class ActivityPassportMakerRemoveBackgroundBinding {
    private final View rootView;
    public final View chooseOtherImage;
    public final View layoutLoading;
    public final View lottieScan;
    public final View readGuideLine;
    public final View tryAgain;
    public final View tvCancel;

    /**
     * findViewById gives null for an id absent from the inflated tree, and the field keeps that
     * null.
     */
    private ActivityPassportMakerRemoveBackgroundBinding(View rootView) {
        this.rootView = rootView;
        chooseOtherImage = rootView.findViewById(R.id.choose_other_image);
        layoutLoading = rootView.findViewById(R.id.layout_loading);
        lottieScan = rootView.findViewById(R.id.lottie_scan);
        readGuideLine = rootView.findViewById(R.id.read_guide_line);
        tryAgain = rootView.findViewById(R.id.try_again);
        tvCancel = rootView.findViewById(R.id.tv_cancel);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityPassportMakerRemoveBackgroundBinding inflate(LayoutInflater inflater) {
        // Inflating without a parent leaves the root detached, so the caller attaches getRoot
        // itself.
        return new ActivityPassportMakerRemoveBackgroundBinding(
                inflater.inflate(R.layout.activity_passport_maker_remove_background, null, false));
    }
}
