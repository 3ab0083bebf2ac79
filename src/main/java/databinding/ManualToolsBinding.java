/*
 * Holds the manual tools views found under a root that is already inflated, and keeps no root
 * field. ManualToolsView inflates manual_tools into itself and then calls bind with itself, so
 * every lookup searches that view's children.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;

import ixvelio.app.remove.R;

/** The views of layout manual_tools, bound by ManualToolsView. */
public final class ManualToolsBinding {
    public final TabLayout tabLayout;
    public final Group brushGroup;
    public final Group lassoGroup;
    public final ImageView brushMinus;
    public final ImageView brushPlus;
    public final Slider slider;
    public final MaterialButton lassoPlus;
    public final MaterialButton lassoMinus;

    /**
     * The two Group fields only gather ids. ManualToolsView sets the views they reference after
     * binding, and until then they control none.
     */
    private ManualToolsBinding(View root) {
        tabLayout = root.findViewById(R.id.tab_layout);
        brushGroup = root.findViewById(R.id.brush_group);
        lassoGroup = root.findViewById(R.id.lasso_group);
        brushMinus = root.findViewById(R.id.brush_minus);
        brushPlus = root.findViewById(R.id.brush_plus);
        slider = root.findViewById(R.id.slider);
        lassoPlus = root.findViewById(R.id.lasso_plus);
        lassoMinus = root.findViewById(R.id.lasso_minus);
    }

    public static ManualToolsBinding bind(View root) {
        return new ManualToolsBinding(root);
    }
}
