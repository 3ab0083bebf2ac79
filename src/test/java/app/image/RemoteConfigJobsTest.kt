/*
 * Checks how remote config strings become app objects. Each test sets defaults through remote(),
 * calls a provider or loader, and compares the result, including what it falls back to on empty,
 * broken or wrongly shaped JSON. The last test serves a PNG from a local HTTP server and waits for
 * the banner image queue to write it into the app cache.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sun.net.httpserver.HttpServer
import core.RemoteConfigs
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.data.PremiumPlan
import ixvelio.app.remove.passportmaker.data.PassportMakerEditorConfig
import ixvelio.app.remove.passportmaker.data.PassportMakerHomeConfig
import ixvelio.app.remove.passportmaker.data.PassportMakerPreviewConfig
import ixvelio.app.remove.snapbg.data.SnapBGEditorConfig
import ixvelio.app.remove.snapbg.data.SnapBGHomeConfig
import home.ServiceItem
import items.BannerHeadline
import items.BeforeAfterBanner
import items.ImageBanner
import items.LottieBanner
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RemoteConfigJobsTest : AppTest() {
    /**
     * Replaces the remote config defaults, which the providers read here, with these pairs; called
     * with none it clears them.
     */
    private fun remote(vararg values: Pair<String, String>) = FirebaseRemoteConfig.getInstance().setDefaults(mapOf(*values))

    @After
    fun clearRemote() = remote()

    @Test
    fun providersParseOrGiveDefaults() {
        // All six keys get the same text; SUBSCRIPTION_CONFIG is left out of defaulted because its
        // provider gives null, not a default object, on bad input.
        val keys = listOf("KEY_PASSPORT_MAKER_EDITOR_CONFIG", "KEY_PASSPORT_MAKER_HOME_CONFIG",
            "KEY_PASSPORT_MAKER_PREVIEW_CONFIG", "KEY_SNAP_BG_EDITOR_CONFIG", "SNAP_BG_HOME_CONFIG", "SUBSCRIPTION_CONFIG")
        val defaulted = listOf(
            ConfigProvider.passportMakerEditorProvider to PassportMakerEditorConfig::class.java,
            ConfigProvider.passportMakerHomeProvider to PassportMakerHomeConfig::class.java,
            ConfigProvider.passportMakerPreviewProvider to PassportMakerPreviewConfig::class.java,
            ConfigProvider.snapBgEditorProvider to SnapBGEditorConfig::class.java,
            ConfigProvider.snapBgHomeProvider to SnapBGHomeConfig::class.java,
        )
        // {} must parse into each default type; the first plan has no isInApp and comes back
        // false, the second true.
        remote(*keys.map { it to "{}" }.toTypedArray(), "PREMIUM_PLANS" to """[{"productId":"year"},{"productId":"life","isInApp":true}]""")
        defaulted.forEach { (provider, type) -> assertTrue(type.isInstance(provider())) }
        assertTrue(ConfigProvider.subscriptionConfigProvider() != null)
        assertEquals(listOf(PremiumPlan("year", false), PremiumPlan("life", true)), ConfigProvider.premiumPlansProvider())

        // Empty text, broken JSON, and an array where an object belongs: the five typed providers
        // still return an instance, subscription gives null and plans an empty list.
        for (bad in listOf("", "{not json", "[1]")) {
            remote(*keys.map { it to bad }.toTypedArray(), "PREMIUM_PLANS" to "{not json")
            defaulted.forEach { (provider, type) -> assertTrue(type.isInstance(provider())) }
            assertNull(ConfigProvider.subscriptionConfigProvider())
            assertEquals(emptyList<PremiumPlan>(), ConfigProvider.premiumPlansProvider())
        }
    }

    @Test
    fun oneDeviceConfigReadsRemoteConfig() {
        // 0.7 in JSON arrives as the Float 0.7f; on broken JSON a config still comes back, only
        // without textDetection.
        remote("ONE_DEVICE_CONFIG" to """{"textDetection":{"enable":true,"accuracy":0.7}}""")
        assertEquals(0.7f, RemoteConfigs.oneDeviceConfig().textDetection?.accuracy)
        remote("ONE_DEVICE_CONFIG" to "{not json")
        assertNull(RemoteConfigs.oneDeviceConfig().textDetection)
    }

    @Suppress("UNCHECKED_CAST")
    private fun serviceIds() = (ConfigProvider.servicesProvider() as List<ServiceItem>).map { it.id }

    @Test
    fun servicesFromRemoteListOrBuiltIn() {
        // Only sky_wizard and editor survive, because anime is disabled and no_such_service
        // matches no known service.
        remote("SERVICES_CONFIG_V2" to """[{"id":"sky_wizard","isEnabled":true},{"id":"anime","isEnabled":false},
            {"id":"no_such_service","isEnabled":true},{"id":"editor","isEnabled":true,"tier":"TIER1","badge":"HOT"}]""")
        assertEquals(listOf("sky_wizard", "editor"), serviceIds())

        val builtIn = listOf("remove_object", "remove_background", "enhance_image", "anime", "restyle", "sky_wizard",
            "passport_maker", "restoration", "editor", "remove_text", "remove_wire")
        // Each input leaves no enabled known service, so all eleven built-in ids return; the last
        // case shows a missing isEnabled counts as disabled, or the result would be just anime.
        for (bad in listOf("", "[]", "{not json", """[{"id":"anime"},{"id":"no_such_service","isEnabled":true}]""")) {
            remote("SERVICES_CONFIG_V2" to bad)
            assertEquals(builtIn, serviceIds())
        }
    }

    @Test
    fun bannersByConfigType() {
        // type matches in any case; video becomes an ImageBanner keeping its duration 50, while
        // the plain image entry gets 300.
        remote("HOME_TOP_BANNERS" to """{"banners":[{"type":"image","imageUrl":"i.png"},
            {"type":"LOTTIE","lottieUrl":"l.json","deepLink":"app://l","headlineOptionConfig":{"title":"New"}},
            {"type":"before_after","originalImageUrl":"o.png","resultImageUrl":"r.png"},
            {"type":"video","imageUrl":"v.png","duration":50}]}""")
        assertEquals(listOf(
            ImageBanner("i.png", 300, "", null),
            LottieBanner("l.json", "app://l", BannerHeadline("New", "")),
            BeforeAfterBanner("o.png", null, "r.png", "", null),
            ImageBanner("v.png", 50, "", null),
        ), HomeBannerProvider.loadHomeBanners())
        // With no banner key the loader gives an empty list.
        remote()
        assertEquals(emptyList<Any>(), HomeBannerProvider.loadHomeBanners())
    }

    @Test
    fun enqueuedBannerImageIsFetched() {
        // PNG bytes of a 3 by 2 bitmap, so the decoded size later proves the cached file holds
        // this image.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/banner.png") { ex -> ex.sendResponseHeaders(200, png.size.toLong()); ex.responseBody.use { it.write(png) } }
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            HomeBannerProvider(app).enqueueBannerImage("http://127.0.0.1:${server.address.port}/banner.png")
            val cache = File(app.cacheDir, "image_cache")
            val deadline = System.currentTimeMillis() + 5000
            // Polls every 20 ms for up to 5 s, ignoring names ending in .part so only a finished
            // file ends the wait.
            while (cache.listFiles { f -> !f.name.endsWith(".part") }.isNullOrEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
            // single() also requires exactly one file in the cache, with no .part left over.
            val bitmap = BitmapFactory.decodeFile(cache.listFiles()!!.single().path)
            assertEquals(3 to 2, bitmap.width to bitmap.height)
        } finally {
            server.stop(0)
        }
    }
}
