package app.remove.model

/** The erase reads the undo step under this name. */
typealias MaskSession = items.EditAction
