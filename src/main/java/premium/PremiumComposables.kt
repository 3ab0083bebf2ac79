package premium

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import ixvelio.app.remove.R

/** The premium screens' fixed composable contents. */
object PremiumComposables {
    /** The close button's word. */
    val surfaceContent: (Composer, Int) -> Unit = { composer, _ -> Text(composer.context.getString(R.string.close)) }
}
