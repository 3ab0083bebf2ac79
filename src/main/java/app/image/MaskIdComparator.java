/*
 * Orders detected objects so that those whose required mask id is in maskIds come before those
 * whose id is not. compareValues places false before true, and passing b's flag first reverses
 * that.
 */
package app.image;

import java.util.Comparator;
import java.util.Set;

import ixvelio.app.remove.network.model.DetectObjectModel;

public final class MaskIdComparator implements Comparator {

    public final int mode;

    public final Set maskIds;

    public MaskIdComparator(Set maskIds, int mode) {
        this.mode = mode;
        this.maskIds = maskIds;
    }

    @Override
    public final int compare(Object a, Object b) {
        int mode = this.mode;
        Set maskIds = this.maskIds;
        Boolean bListed;
        switch (mode) {
            case 0: {
                bListed = maskIds.contains(((DetectObjectModel) b).getRequiredMaskId());
                Boolean aListed = maskIds.contains(((DetectObjectModel) a).getRequiredMaskId());
                // For example, if a is listed and b is not, compareValues(false, true) is
                // negative, so a sorts first. Two listed objects, or two unlisted ones, compare as
                // 0.
                return kotlin.comparisons.ComparisonsKt.compareValues(bListed, aListed);
            }
            default:
                bListed = maskIds.contains(((DetectObjectModel) b).getRequiredMaskId());
                Boolean aListed = maskIds.contains(((DetectObjectModel) a).getRequiredMaskId());
                return kotlin.comparisons.ComparisonsKt.compareValues(bListed, aListed);
        }
    }
}
