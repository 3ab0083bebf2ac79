package tools

/** Listens to the choice of a tool in the bottom tools; the tab listener runs the Remove Object screen's body. */
interface ToolListener
