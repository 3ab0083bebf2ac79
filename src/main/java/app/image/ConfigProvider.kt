/*
 * Supplies configuration values read from Firebase Remote Config, one enum constant per value,
 * each callable as a no-argument function returning Any?. Most constants pass a key and a target
 * class to RemoteConfigParser.parse and fall back to a default-constructed instance when it yields
 * null. The service list and premium plans are decoded directly with RemoteConfigParser.gson and a
 * list type token inside try/catch, so failures become a built-in list or an empty list. Callers
 * cast the result to the type of the constant they invoke.
 */
package app.image

import java.lang.reflect.Type

import home.ServiceBadge
import home.ServiceItem
import home.ServiceTier
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import ixvelio.app.remove.R
import ixvelio.app.remove.data.ServiceConfig
import ixvelio.app.remove.data.SubscriptionConfig
import ixvelio.app.remove.passportmaker.data.PassportMakerEditorConfig
import ixvelio.app.remove.passportmaker.data.PassportMakerHomeConfig
import ixvelio.app.remove.passportmaker.data.PassportMakerPreviewConfig
import ixvelio.app.remove.snapbg.data.SnapBGEditorConfig
import ixvelio.app.remove.snapbg.data.SnapBGHomeConfig

/**
 * Implementing () -> Any? lets a constant be called directly, as in snapBgHomeProvider(), and
 * passed as a plain supplier; each call reads Remote Config again, since nothing is cached in this
 * enum.
 */
enum class ConfigProvider : () -> Any? {

    servicesProvider {
        override fun invoke(): Any? {
            // Delegates to loadItems, so this constant never returns null or an empty list.
            return loadItems()
        }
    },

    passportMakerEditorProvider {
        override fun invoke(): Any? {
            // When parse yields null, the elvis operator substitutes a default
            // PassportMakerEditorConfig, so this constant never returns null; the other
            // parse-based constants follow the same pattern except subscriptionConfigProvider.
            return RemoteConfigParser.parse(
                "KEY_PASSPORT_MAKER_EDITOR_CONFIG",
                PassportMakerEditorConfig::class.java,
            ) ?: PassportMakerEditorConfig()
        }
    },

    passportMakerHomeProvider {
        override fun invoke(): Any? {
            return RemoteConfigParser.parse(
                "KEY_PASSPORT_MAKER_HOME_CONFIG",
                PassportMakerHomeConfig::class.java,
            ) ?: PassportMakerHomeConfig()
        }
    },

    passportMakerPreviewProvider {
        override fun invoke(): Any? {
            return RemoteConfigParser.parse(
                "KEY_PASSPORT_MAKER_PREVIEW_CONFIG",
                PassportMakerPreviewConfig::class.java,
            ) ?: PassportMakerPreviewConfig()
        }
    },

    premiumPlansProvider {
        override fun invoke(): Any? {
            return loadPremiumPlans()
        }
    },

    snapBgEditorProvider {
        override fun invoke(): Any? {
            return RemoteConfigParser.parse(
                "KEY_SNAP_BG_EDITOR_CONFIG",
                SnapBGEditorConfig::class.java,
            ) ?: SnapBGEditorConfig()
        }
    },

    snapBgHomeProvider {
        override fun invoke(): Any? {
            return RemoteConfigParser.parse(
                "SNAP_BG_HOME_CONFIG",
                SnapBGHomeConfig::class.java,
            ) ?: SnapBGHomeConfig()
        }
    },

    subscriptionConfigProvider {
        override fun invoke(): Any? {
            // No default is supplied here, so a null from parse reaches the caller unchanged.
            return RemoteConfigParser.parse(
                "SUBSCRIPTION_CONFIG",
                SubscriptionConfig::class.java,
            )
        }
    };

    /**
     * Abstract, so every constant must supply its own body.
     */
    abstract override operator fun invoke(): Any?

    protected fun loadItems(): List<ServiceItem> {
        // Decodes SERVICES_CONFIG_V2, drops disabled entries, maps the rest to ServiceItem and
        // keeps those whose id isSupportedService accepts. Any exception, including malformed JSON
        // or the error() raised for an empty result, returns the eleven built-in items, which skip
        // the supported-id check. Example: five remote entries, two disabled and one unsupported,
        // give two items; if all five were disabled, error() throws and the built-in list is
        // returned.
        return try {
            // The token carries the generic List<ServiceConfig> type, which a plain List class
            // cannot give Gson.
            val type: Type = ServiceConfigListToken().type
            // The non-null declaration makes Kotlin check Gson's result, so a null (for instance
            // from an empty string) throws and reaches the fallback.
            val configs: List<ServiceConfig> = RemoteConfigParser.gson.fromJson(
                FirebaseRemoteConfig.getInstance().getString("SERVICES_CONFIG_V2"),
                type,
            )
            // takeIf turns an empty list into null so that error() throws into the catch below.
            configs
                .filter { it.isEnabled }
                .map { util.ServiceItemMapper.toServiceItem(it) }
                .filter { util.ServiceItemMapper.isSupportedService(it.id) }
                .takeIf { it.isNotEmpty() }
                ?: error("Services must not empty!")
        } catch (e: Exception) {
            // Built-in services used when the remote list can't be read or is empty
            listOf(
                ServiceItem(
                    "remove_object",
                    R.drawable.ic_remove_object,
                    R.string.home_subtitle_remove,
                    R.string.banner_removal_title,
                    true,
                    ServiceTier.TIER1,
                    null,
                    null,
                    ServiceBadge.HOT,
                ),

                ServiceItem(
                    "remove_background",
                    R.drawable.ic_remove_bg,
                    R.string.home_subtitle_remove_background,
                    R.string.banner_remove_background_title,
                    true,
                    ServiceTier.TIER1,
                    null,
                    null,
                    ServiceBadge.NEW,
                ),

                ServiceItem(
                    "enhance_image",
                    R.drawable.ic_enhance_image,
                    R.string.home_subtitle_enhance,
                    R.string.banner_enhance_title,
                    true,
                    ServiceTier.TIER1,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "anime",
                    R.drawable.ic_ai_art,
                    R.string.home_subtitle_anime,
                    R.string.banner_anime_title,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NEW,
                ),

                ServiceItem(
                    "restyle",
                    R.drawable.ic_effect_tool,
                    R.string.home_subtitle_restyle,
                    R.string.banner_restyle_title,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "sky_wizard",
                    R.drawable.ic_sky,
                    R.string.home_subtitle_sky_wizard,
                    R.string.home_subtitle_sky_wizard,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "passport_maker",
                    R.drawable.ic_passport_maker,
                    R.string.home_all_tool_passport_maker,
                    R.string.home_all_tool_passport_maker,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "restoration",
                    R.drawable.ic_restoration,
                    R.string.home_subtitle_restore,
                    R.string.home_subtitle_restore,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "editor",
                    R.drawable.ic_editor_32,
                    R.string.home_subtitle_editor,
                    R.string.banner_editor_title,
                    true,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "remove_text",
                    R.drawable.ic_remove_text,
                    R.string.auto_ai_tab_text,
                    R.string.auto_ai_tab_text,
                    false,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),

                ServiceItem(
                    "remove_wire",
                    R.drawable.ic_remove_line,
                    R.string.auto_ai_tab_wire,
                    R.string.auto_ai_tab_wire,
                    false,
                    ServiceTier.TIER2,
                    null,
                    null,
                    ServiceBadge.NONE,
                ),
            )
        }
    }

    /**
     * Decodes PREMIUM_PLANS into a list with untyped elements that callers must cast. An exception
     * yields an empty list, but a null from Gson is returned as is, which the nullable return type
     * allows.
     */
    protected fun loadPremiumPlans(): List<Any?>? {
        return try {
            val type: Type = PremiumPlanListToken().type
            RemoteConfigParser.gson.fromJson(
                FirebaseRemoteConfig.getInstance().getString("PREMIUM_PLANS"),
                type,
            )
        } catch (e: Exception) {
            emptyList()
        }
    }
}
