package app.image

/** Read by HomeBannerProvider.loadHomeBanners before it parses the banner config; holds nothing. */
object BannerPlaceholder
