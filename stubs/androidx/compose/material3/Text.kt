// Stand-in for Compose Material 3's Text and Button: a TextView, and a clickable layout holding its content.
package androidx.compose.material3

import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

@Composable
fun Text(text: String) {
    val composer = currentComposer
    composer.emit(TextView(composer.context).apply { this.text = text })
}

@Composable
fun Button(onClick: () -> Unit, content: @Composable () -> Unit) {
    val composer = currentComposer
    composer.emit(LinearLayout(composer.context).apply { setOnClickListener { onClick() } }, content)
}
