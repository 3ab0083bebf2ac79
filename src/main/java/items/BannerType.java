package items;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lookup.BannerTypeFinder;

/** The banner kinds, by the type name the remote config gives. The order is the one HomeBannerProvider switches on. */
public enum BannerType {
    IMAGE("image"),
    LOTTIE("lottie"),
    BEFORE_AFTER("before_after");

    public static final List<BannerType> ENTRIES = Collections.unmodifiableList(Arrays.asList(values()));
    public static final BannerTypeFinder Companion = new BannerTypeFinder();

    public final String typeName;

    BannerType(String typeName) {
        this.typeName = typeName;
    }
}
