package brush

/** The pad's touch state: no finger, one finger, or a multi-finger drag. */
enum class TouchMode { NONE, TOUCH, DRAG }
