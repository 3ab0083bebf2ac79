/*
 * Sends one erase request: each field of the EraseObjectModel is passed in order to the erase call
 * of the dependencies' config, and its result is returned unchanged.
 */
package app.image

import ixvelio.app.remove.network.model.EraseObjectModel

class EraseRequestTask(
    private val dependencies: AppDependencies,
    private val request: EraseObjectModel,
) {
    public suspend fun run(): Any? {
        return dependencies.config.erase(
            request.sessionId,
            request.originalSessionId,
            request.invokeSd,
            request.originalPreviewImage,
            request.maskBase,
            request.maskBrush,
            request.maskText,
            request.maskWire,
            request.maskObjects,
        )
    }
}
