package lookup;

/** The companion of BannerType; HomeBannerProvider does its type lookup inline. */
public final class BannerTypeFinder {
}
