// Stand-in for Compose's Column and Row: a vertical or horizontal LinearLayout holding the content's views.
package androidx.compose.foundation.layout

import android.widget.LinearLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

@Composable
fun Column(content: @Composable () -> Unit) {
    val composer = currentComposer
    composer.emit(LinearLayout(composer.context).apply { orientation = LinearLayout.VERTICAL }, content)
}

@Composable
fun Row(content: @Composable () -> Unit) {
    val composer = currentComposer
    composer.emit(LinearLayout(composer.context).apply { orientation = LinearLayout.HORIZONTAL }, content)
}
