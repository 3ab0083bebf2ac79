/*
 * Forwards the session id and preview image to the language-aware scan call, together with the
 * device's current language.
 */
package app.image

import java.util.Locale
import ixvelio.app.remove.network.model.ScanObjectModel

class ScanRequestWithLanguageTask(
    private val dependencies: AppDependencies,
    private val scanModel: ScanObjectModel,
) {
    public suspend fun run(): Any? {
        // This is the language code of the JVM default locale, such as "en", read at the moment of
        // each run.
        val language = Locale.getDefault().language
        return dependencies.config.scanWithLanguage(language, scanModel.sessionId, scanModel.originalPreviewImage)
    }
}
