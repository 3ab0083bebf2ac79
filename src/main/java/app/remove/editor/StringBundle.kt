package app.remove.editor

import android.os.Bundle

/**
 * The same helper as EditorActionHandler.kt's, which is not built yet: this copy goes when that file builds.
 * A null value is stored as a null string under the key.
 */
internal fun stringBundle(key: String, value: String?): Bundle {
    val bundle = Bundle()
    bundle.putString(key, value)
    return bundle
}
