package ixvelio.app.remove.passportmaker.data

/** Remote config of the passport maker editor. */
class PassportMakerEditorConfig

/** Remote config of the passport maker home: the [templates] it offers, built-in ones when none is set. */
class PassportMakerHomeConfig(
    val templates: List<PassportTemplate> = listOf(
        PassportTemplate("us_passport", "US passport", 51, 51),
        PassportTemplate("eu_passport", "EU / UK passport", 35, 45),
        PassportTemplate("ca_passport", "Canada passport", 50, 70),
        PassportTemplate("cn_visa", "China visa", 33, 48),
        PassportTemplate("jp_passport", "Japan passport", 35, 45),
    ),
)

/** Remote config of the passport maker preview. */
class PassportMakerPreviewConfig
