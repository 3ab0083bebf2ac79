// Stand-in for Firebase Remote Config (FirebaseRemoteConfig).
package com.google.firebase.remoteconfig

/** Holds the config values; a key nobody set reads as "". Only a test's own call sets values. */
class FirebaseRemoteConfig private constructor() {
    @Volatile
    private var values: Map<String, String> = emptyMap()

    fun getString(key: String): String = values[key] ?: ""

    /** Replaces every value. */
    fun setDefaults(defaults: Map<String, String>) {
        values = defaults.toMap()
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
