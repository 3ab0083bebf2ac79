package app.image

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/** Reads a remote config value and parses its JSON with Gson. */
object RemoteConfigParser {
    @JvmField
    val gson = Gson()

    /** The value of [key] as [clazz], or null when it is blank (Gson reads no value) or can't be parsed. */
    @JvmStatic
    fun <T> parse(key: String, clazz: Class<T>): T? = try {
        gson.fromJson(FirebaseRemoteConfig.getInstance().getString(key), clazz)
    } catch (e: JsonParseException) {
        null
    }
}
