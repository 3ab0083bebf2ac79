/*
 * Packages one wire-detection call as a suspend function object, passing the model's session id
 * and preview image to service.config.detectWire.
 */
package app.image

import ixvelio.app.remove.network.model.ScanObjectModel

class ScanObjectRequest(
    private val service: AppDependencies,
    private val model: ScanObjectModel,
) : suspend () -> Any? {

    override suspend operator fun invoke(): Any? {
        return service.config.detectWire(
            model.sessionId,
            model.originalPreviewImage,
        )
    }
}
