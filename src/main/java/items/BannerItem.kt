package items

/** A banner of the home screen's top carousel. */
sealed interface BannerItem

/** The headline shown over a banner. */
data class BannerHeadline(val title: String, val subtitle: String)

data class ImageBanner(
    val imageUrl: String,
    val durationMs: Long,
    val deepLink: String,
    val headline: BannerHeadline?,
) : BannerItem

data class LottieBanner(
    val lottieUrl: String,
    val deepLink: String,
    val headline: BannerHeadline?,
) : BannerItem

data class BeforeAfterBanner(
    val originalUrl: String,
    val processingUrl: String?,
    val resultUrl: String?,
    val deepLink: String,
    val headline: BannerHeadline?,
) : BannerItem
