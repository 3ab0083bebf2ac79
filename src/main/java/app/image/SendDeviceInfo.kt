/*
 * Registers this device with the backend by forwarding the stored device fields to
 * repository.apiService.registerDevice in one suspend call.
 */
package app.image

import ixvelio.app.remove.repository.SubscriptionRepository

class SendDeviceInfo(
    private val repository: SubscriptionRepository,
    private val deviceId: String,
    private val manufacturer: String,
    private val country: String,
    private val buildTime: Long,
    private val phoneName: String,
    private val osVersion: String,
    private val language: String,
    private val versionCode: Int,
    private val appVersion: String,
) {
    /**
     * The platform argument is always "android"; the other values pass through in constructor
     * order, which must match registerDevice's parameters.
     */
    suspend operator fun invoke() = repository.apiService.registerDevice(
        deviceId,
        "android",
        manufacturer,
        country,
        buildTime,
        phoneName,
        osVersion,
        language,
        versionCode,
        appVersion,
    )
}
