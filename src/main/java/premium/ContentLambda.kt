/*
 * Composable content that draws either a translucent black circular Surface or an IconButton,
 * picked by kind, with both sharing one click handler.
 */
package premium

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

import ui.ComposableContents

class ContentLambda(private val kind: Int, private val onClick: () -> Unit) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // Nothing changed since the last composition: skip it
        if ((changed and 0xb) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Kind 0 selects the circular Surface filled with black at 0.4 alpha; every other value,
        // negative ones included, falls through to the IconButton.
        when (kind) {
            0 -> Surface(
                onClick, null, false, CircleShape, Color.copy(Color.Black, 0.4f), 0L, 0f, 0f, null, null,
                PremiumComposables.surfaceContent, composer, 24576, 998
            )
            else -> IconButton(onClick, null, false, null, null, ComposableContents.iconButtonContent, composer, 196608, 30)
        }
    }
}
