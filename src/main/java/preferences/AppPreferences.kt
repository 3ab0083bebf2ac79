package preferences

import android.content.Context
import android.content.SharedPreferences

/** The app's own settings. */
fun Context.appPreferences(): SharedPreferences = getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
