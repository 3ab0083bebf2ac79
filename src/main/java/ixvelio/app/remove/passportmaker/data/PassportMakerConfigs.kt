package ixvelio.app.remove.passportmaker.data

/** Remote config of the passport maker editor. */
class PassportMakerEditorConfig

/** Remote config of the passport maker home. */
class PassportMakerHomeConfig

/** Remote config of the passport maker preview. */
class PassportMakerPreviewConfig
