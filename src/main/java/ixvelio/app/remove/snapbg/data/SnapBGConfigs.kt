package ixvelio.app.remove.snapbg.data

/** Remote config of the SnapBg editor. */
class SnapBGEditorConfig

/** Remote config of the SnapBg home. */
class SnapBGHomeConfig
