// Stand-in for the image loader's decoder types (Coil's Decoder.Factory and Decoder), under the names the app's code uses.
package v7

import android.graphics.drawable.Drawable

/** Decoder factory: gives the decoder for a fetched source. */
fun interface h_2 {
    fun a(source: y7.n_2, options: e8.n_2, loader: t7.j_2): i_2
}

/** Decoder: turns the fetched source into a drawable. */
fun interface i_2 {
    fun decode(): Drawable?
}
