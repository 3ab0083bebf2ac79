// Stand-in for Firebase Remote Config (FirebaseRemoteConfig), under the name the app's code calls.
package remoteconfig

/** Holds the config values; a key nobody set reads as "". Only a test's own call sets values. */
class RemoteConfigStore private constructor() {
    @Volatile
    private var values: Map<String, String> = emptyMap()

    fun getString(key: String): String = values[key] ?: ""

    /** Replaces every value. */
    fun setDefaults(defaults: Map<String, String>) {
        values = defaults.toMap()
    }

    companion object {
        private val instance = RemoteConfigStore()

        @JvmStatic
        fun getInstance(): RemoteConfigStore = instance
    }
}
