package com.bumptech.glide

import items.BannerHeadline
import ixvelio.app.remove.data.HeadlineOptionConfig

/** App helpers that R8 moved into this package. */
object d_2 {
    /** A banner's headline config as the headline it shows. */
    @JvmStatic
    fun x1(config: HeadlineOptionConfig): BannerHeadline =
        BannerHeadline(config.title.orEmpty(), config.subtitle.orEmpty())
}
