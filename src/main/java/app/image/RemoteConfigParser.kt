package app.image

import com.google.gson.Gson
import remoteconfig.RemoteConfigStore

/** Reads a remote config value and parses its JSON with Gson. */
object RemoteConfigParser {
    @JvmField
    val gson = Gson()

    /** The value of [key] as [clazz], or null when it is blank or can't be parsed. */
    @JvmStatic
    fun <T> parse(key: String, clazz: Class<T>): T? {
        val json = RemoteConfigStore.getInstance().getString(key)
        if (json.isBlank()) return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
