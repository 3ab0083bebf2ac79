package app.remove.model

/** The editor reads the erase result under this name too. */
typealias EraseResult = editor.EraseResult
