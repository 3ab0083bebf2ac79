package core

import app.image.ConfigProvider
import app.image.RemoteConfigParser
import ixvelio.app.remove.data.OneDeviceConfig
import ixvelio.app.remove.data.PremiumPlan

/** The configs the editor reads, parsed from remote config each time. */
object RemoteConfigs {
    /** The on-device detection settings; a missing or invalid value gives the default. */
    fun oneDeviceConfig(): OneDeviceConfig =
        RemoteConfigParser.parse("ONE_DEVICE_CONFIG", OneDeviceConfig::class.java) ?: OneDeviceConfig()

    /** The premium plans in their remote order; empty when the value is missing or invalid. */
    @Suppress("UNCHECKED_CAST")
    fun premiumPlans(): List<PremiumPlan>? = ConfigProvider.premiumPlansProvider() as List<PremiumPlan>?
}
