/*
 * Orders detected objects by the area of their box, smallest first. Area is (box[2] - box[0]) *
 * (box[3] - box[1]).
 */
package app.image;

import java.util.Comparator;

import ixvelio.app.remove.network.model.DetectObjectModel;

public final class DetectObjectAreaComparator implements Comparator {
    @Override
    public final int compare(Object left, Object right) {
        DetectObjectModel first = (DetectObjectModel) left;
        float firstWidth = first.getBox()[2] - first.getBox()[0];
        Float firstArea = firstWidth * (first.getBox()[3] - first.getBox()[1]);
        DetectObjectModel second = (DetectObjectModel) right;
        float secondWidth = second.getBox()[2] - second.getBox()[0];
        Float secondArea = secondWidth * (second.getBox()[3] - second.getBox()[1]);
        // For example, box {10, 20, 50, 40} gives 40 * 20 = 800, so it sorts before a box of area
        // 1000.
        return kotlin.comparisons.ComparisonsKt.compareValues(firstArea, secondArea);
    }
}
