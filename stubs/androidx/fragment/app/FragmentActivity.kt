// Stand-in for AndroidX FragmentActivity: a ComponentActivity with its fragment manager.
package androidx.fragment.app

import androidx.activity.ComponentActivity

@Suppress("DEPRECATION")
open class FragmentActivity : ComponentActivity() {
    val supportFragmentManager: FragmentManager by lazy { FragmentManager(fragmentManager) }
}
