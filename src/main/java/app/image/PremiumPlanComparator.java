/*
 * Orders purchasable products by where their product id first appears in a plan list, so they
 * follow that list's order. sortMode is set at construction: 0 handles ProductDetails, 1 handles
 * SkuDetails and any other value handles ProductItem. Each case finds an index for both arguments,
 * -1 when nothing matches, and compares the two indices. A product with no match therefore sorts
 * ahead of every matched one.
 */
package app.image;

import com.android.billingclient.api.SkuDetails;

import java.util.Comparator;
import java.util.List;

import model.ProductItem;
import ixvelio.app.remove.data.PremiumPlan;

public final class PremiumPlanComparator implements Comparator {

    /**
     * The elements being sorted must be of the class this mode expects, or the casts in compare
     * throw ClassCastException.
     */
    public final int sortMode;

    public final List plans;

    public PremiumPlanComparator(List plans, int sortMode) {
        this.sortMode = sortMode;
        this.plans = plans;
    }

    @Override
    public final int compare(Object a, Object b) {
        int sortMode = this.sortMode;
        List plans = this.plans;

        switch (sortMode) {
            case 0: {
                com.android.billingclient.api.ProductDetails sku1 = (com.android.billingclient.api.ProductDetails) a;

                // Position of each product in the plan list, -1 when absent
                int idx1 = -1;
                // Each comparison runs two linear scans over plans.
                int index = 0;
                for (PremiumPlan plan : (List<PremiumPlan>) plans) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(plan.getProductId(), sku1.getProductId())) {
                        idx1 = index;
                        break;
                    }
                    index++;
                }

                com.android.billingclient.api.ProductDetails sku2 = (com.android.billingclient.api.ProductDetails) b;
                int idx2 = -1;
                index = 0;
                for (PremiumPlan plan : (List<PremiumPlan>) plans) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(plan.getProductId(), sku2.getProductId())) {
                        idx2 = index;
                        break;
                    }
                    index++;
                }

                // For example, with plans whose ids are A, B and C, a product with C (index 2)
                // against one with A (index 0) gives a positive result, so the A product comes
                // first.
                return kotlin.comparisons.ComparisonsKt.compareValues(idx1, idx2);
            }

            // This is the same search, matching SkuDetails.getSku against each plan's product id.
            case 1: {
                SkuDetails sku1 = (SkuDetails) a;

                int idx1 = -1;
                int index = 0;
                for (PremiumPlan plan : (List<PremiumPlan>) plans) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(plan.getProductId(), sku1.getSku())) {
                        idx1 = index;
                        break;
                    }
                    index++;
                }

                SkuDetails sku2 = (SkuDetails) b;
                int idx2 = -1;
                index = 0;
                for (PremiumPlan plan : (List<PremiumPlan>) plans) {
                    if (kotlin.jvm.internal.Intrinsics.areEqual(plan.getProductId(), sku2.getSku())) {
                        idx2 = index;
                        break;
                    }
                    index++;
                }

                return kotlin.comparisons.ComparisonsKt.compareValues(idx1, idx2);
            }

            default: {
                String id1 = ((ProductItem) a).getProductId();

                // List.indexOf returns the first position whose element equals the id string, or
                // -1 when none does.
                int index1 = plans.indexOf(id1);

                int index2 = plans.indexOf(((ProductItem) b).getProductId());

                return kotlin.comparisons.ComparisonsKt.compareValues(index1, index2);
            }
        }
    }
}
