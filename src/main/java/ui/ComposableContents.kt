package ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import ixvelio.app.remove.R

/** Fixed composable contents shared by screens. */
object ComposableContents {
    /** The icon button's word. */
    val iconButtonContent: (Composer, Int) -> Unit = { composer, _ -> Text(composer.context.getString(R.string.close)) }
}
