package removebg

import ixvelio.app.remove.R

/** What the brush of a cut-out editor does, with its tab's [label]; the tabs follow this order. */
enum class BrushMode(val label: Int) {
    ERASE(R.string.brush_erase),
    RESTORE(R.string.brush_restore),
}
