package ixvelio.app.remove.data

/** Remote config of the home top banners. */
data class HomeBannersConfig(
    val banners: List<HomeBannerItemConfig> = emptyList(),
)

/** One banner; [type] names its BannerType. */
data class HomeBannerItemConfig(
    val type: String = "",
    val imageUrl: String? = null,
    val duration: Long? = null,
    val deepLink: String? = null,
    val lottieUrl: String? = null,
    val originalImageUrl: String? = null,
    val processingImageUrl: String? = null,
    val resultImageUrl: String? = null,
    val headlineOptionConfig: HeadlineOptionConfig? = null,
)

/** The headline of a banner. */
data class HeadlineOptionConfig(
    val title: String? = null,
    val subtitle: String? = null,
)
