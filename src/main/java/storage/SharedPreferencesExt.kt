package storage

import android.content.SharedPreferences

/** Stores [value] under [key]. */
fun SharedPreferences.put(key: String, value: Boolean) = edit().putBoolean(key, value).apply()
