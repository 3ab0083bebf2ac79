package editor

import ixvelio.app.remove.screen.editor.RemoveObjectActivity
import tools.ToolListener

/** The Remove Object screen's tool listener: switching between Auto and Manual acts on [activity]. */
class ToolSelectionCallback(@JvmField val activity: RemoveObjectActivity) : ToolListener
