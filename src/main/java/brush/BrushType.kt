package brush

/** What a manual stroke does: paints the mask, adds or cuts a lasso area of it, or restores the original. */
enum class BrushType {
    BRUSH, LASSO_PLUS, LASSO_MINUS, RESTORE;

    val isLasso get() = this == LASSO_PLUS || this == LASSO_MINUS
}
