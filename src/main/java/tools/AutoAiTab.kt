package tools

/** The Auto-AI categories, in the order of their tabs. */
enum class AutoAiTab { OBJECTS, TEXT, WIRE }
