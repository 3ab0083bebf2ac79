package history

/** The view model names the undo step so. */
typealias EditStep = items.EditAction
