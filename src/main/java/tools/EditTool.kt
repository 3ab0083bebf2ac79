package tools

/** The editor's tools, in the order of their tabs. */
enum class EditTool { AUTO, MANUAL }
