// Stand-in for androidx.activity.compose.setContent: composes the content into the activity's views.
package androidx.activity.compose

import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.lifecycle.lifecycleScope

fun ComponentActivity.setContent(content: @Composable () -> Unit) {
    val root = FrameLayout(this)
    setContentView(root)
    Composer(root, lifecycleScope, content).compose()
}
