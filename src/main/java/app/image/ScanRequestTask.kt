/*
 * Forwards the model's session id and preview image to the scan call and returns its result
 * unchanged.
 */
package app.image

import ixvelio.app.remove.network.model.ScanObjectModel

class ScanRequestTask(
    private val dependencies: AppDependencies,
    private val scanModel: ScanObjectModel,
) {
    public suspend fun run(): Any? {
        return dependencies.config.scan(scanModel.sessionId, scanModel.originalPreviewImage)
    }
}
