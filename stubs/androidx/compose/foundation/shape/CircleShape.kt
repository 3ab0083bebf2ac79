// Stand-in for Compose's CircleShape: an element given it draws its background as an oval.
package androidx.compose.foundation.shape

object CircleShape
