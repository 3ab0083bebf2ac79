package ixvelio.app.remove.network.model

/** An object to erase: its box and its mask. */
class MaskObject(val box: List<Int>, val mask: String?)
