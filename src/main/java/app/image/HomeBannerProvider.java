/*
 * Turns the HOME_TOP_BANNERS remote config into banner items and queues banner images for loading.
 * loadHomeBanners parses the config, picks a banner type for each entry by matching its type name,
 * and builds the matching banner. Missing URLs and deep links become empty strings, and a missing
 * duration becomes 300. enqueueBannerImage starts a Coil load with memory caching off and a
 * DefaultTransformFactory decoder.
 */
package app.image;

import android.content.Context;

import coil.Coil;
import coil.request.CachePolicy;
import coil.request.ImageRequest;

import java.util.ArrayList;
import java.util.Iterator;

import items.BannerItem;
import items.BannerType;
import items.BeforeAfterBanner;
import items.ImageBanner;
import items.LottieBanner;
import lookup.BannerTypeFinder;
import ixvelio.app.remove.data.HeadlineOptionConfig;
import ixvelio.app.remove.data.HomeBannerItemConfig;
import ixvelio.app.remove.data.HomeBannersConfig;

public final class HomeBannerProvider {

    /**
     * This is the context used both to build Coil requests and to get the shared image loader.
     */
    public final Context context;

    public HomeBannerProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns one banner per config entry, in config order. When parse returns null, an empty
     * config stands in, so the result is an empty list rather than null.
     */
    public static ArrayList loadHomeBanners() {
        BannerPlaceholder bannerPlaceholder = BannerPlaceholder.INSTANCE;
        HomeBannersConfig homeConfig = RemoteConfigParser.parse("HOME_TOP_BANNERS", HomeBannersConfig.class);
        if (homeConfig == null) {
            homeConfig = new HomeBannersConfig(kotlin.collections.CollectionsKt.emptyList());
        }
        Iterable<HomeBannerItemConfig> banners = homeConfig.getBanners();
        // collectionSizeOrDefault sizes the list exactly when banners is a Collection, and uses 10
        // otherwise.
        ArrayList<BannerItem> bannerItems = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(banners, 10));
        for (HomeBannerItemConfig bannerConfig : banners) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerConfig, "<this>");
            BannerTypeFinder typeFinder = BannerType.Companion;
            String bannerType = bannerConfig.getType();
            typeFinder.getClass();
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bannerType, "type");
            // This is a linear scan of every BannerType that stops at the first typeName equal to
            // the config type, ignoring letter case. A type that differs from a typeName only in
            // case still matches.
            Iterator iterator = BannerType.ENTRIES.iterator();
            BannerType matchedType;
            while (true) {
                if (!iterator.hasNext()) {
                    matchedType = null;
                    break;
                }
                BannerType candidate = (BannerType) iterator.next();
                matchedType = candidate;
                if (kotlin.text.StringsKt.equals(candidate.typeName, bannerType, true)) {
                    break;
                }
            }
            // Unknown types fall back to a plain image banner
            if (matchedType == null) {
                matchedType = BannerType.IMAGE;
            }
            // Ordinal 0 builds an ImageBanner, 1 builds a LottieBanner and 2 builds a
            // BeforeAfterBanner. Any other ordinal throws NoWhenBranchMatchedException, so a new
            // BannerType entry needs its own branch here.
            int ordinal = matchedType.ordinal();
            BannerItem bannerItem;
            if (ordinal != 0) {
                if (ordinal != 1) {
                    if (ordinal != 2) {
                        throw new kotlin.NoWhenBranchMatchedException();
                    }
                    // Only the original URL and the deep link get empty-string defaults here. The
                    // processing and result URLs are passed on unchanged and may be null.
                    String originalUrlRaw = bannerConfig.getOriginalImageUrl();
                    String originalUrl = originalUrlRaw == null ? "" : originalUrlRaw;
                    String processedImageUrl = bannerConfig.getProcessingImageUrl();
                    String resultImageUrl = bannerConfig.getResultImageUrl();
                    String deepLinkRaw = bannerConfig.getDeepLink();
                    String deepLink = deepLinkRaw == null ? "" : deepLinkRaw;
                    HeadlineOptionConfig headlineOption = bannerConfig.getHeadlineOptionConfig();
                    // The headline is converted only when the config has one; otherwise the banner
                    // gets null.
                    bannerItem = new BeforeAfterBanner(originalUrl, processedImageUrl, resultImageUrl, deepLink, headlineOption != null ? util.DataHelpers.toBannerHeadline(headlineOption) : null);
                } else {
                    String lottieUrlRaw = bannerConfig.getLottieUrl();
                    String lottieUrl = lottieUrlRaw == null ? "" : lottieUrlRaw;
                    String deepLinkRaw = bannerConfig.getDeepLink();
                    String deepLink = deepLinkRaw != null ? deepLinkRaw : "";
                    HeadlineOptionConfig headlineOption = bannerConfig.getHeadlineOptionConfig();
                    bannerItem = new LottieBanner(lottieUrl, deepLink, headlineOption != null ? util.DataHelpers.toBannerHeadline(headlineOption) : null);
                }
            } else {
                String imageUrlRaw = bannerConfig.getImageUrl();
                String imageUrl = imageUrlRaw != null ? imageUrlRaw : "";
                Long durationMillis = bannerConfig.getDuration();
                // For example, an entry without a duration yields an ImageBanner with duration
                // 300.
                long duration = durationMillis != null ? durationMillis.longValue() : 300L;
                String deepLinkRaw = bannerConfig.getDeepLink();
                String deepLink = deepLinkRaw == null ? "" : deepLinkRaw;
                HeadlineOptionConfig headlineOption = bannerConfig.getHeadlineOptionConfig();
                bannerItem = new ImageBanner(imageUrl, duration, deepLink, headlineOption != null ? util.DataHelpers.toBannerHeadline(headlineOption) : null);
            }
            bannerItems.add(bannerItem);
        }
        return bannerItems;
    }

    /**
     * The request is queued and the method returns at once, and the loaded image is not used here.
     * With the memory cache disabled, the decoded result is not kept in Coil's memory cache.
     */
    public final void enqueueBannerImage(String imageUrl) {
        Context context = this.context;
        ImageRequest.Builder requestBuilder = new ImageRequest.Builder(context);
        requestBuilder.data(imageUrl);
        requestBuilder.memoryCachePolicy(CachePolicy.DISABLED);
        requestBuilder.decoderFactory(new DefaultTransformFactory());
        ImageRequest request = requestBuilder.build();
        Coil.imageLoader(context).enqueue(request);
    }
}
