package ixvelio.app.remove.screen.photoeditor.filter

/** A filter category: its tab's [name] and its [filters] (names); one with none shows the menu's default filters. */
class FilterItem(val name: String, @JvmField val filters: List<String>)
