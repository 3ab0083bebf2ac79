package app.image

import ixvelio.app.remove.network.model.ScanObjectModel

class ScanRequestTask(
    private val scanner: AppDependencies,
    private val scanModel: ScanObjectModel,
) {
    public suspend fun run(): Any? {
        // Unlike ScanRequestWithLanguageTask, no language is sent with this scan.
        return scanner.config.scan(scanModel.sessionId, scanModel.originalPreviewImage)
    }
}
