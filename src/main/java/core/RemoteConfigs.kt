package core

import app.image.RemoteConfigParser
import ixvelio.app.remove.data.OneDeviceConfig

/** The configs the editor reads, parsed from remote config each time. */
object RemoteConfigs {
    /** The on-device detection settings; a missing or invalid value gives the default. */
    fun oneDeviceConfig(): OneDeviceConfig =
        RemoteConfigParser.parse("ONE_DEVICE_CONFIG", OneDeviceConfig::class.java) ?: OneDeviceConfig()
}
