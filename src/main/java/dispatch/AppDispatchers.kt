package dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The dispatchers the editors run their work on: [io] for files, bitmaps and backend calls. */
class AppDispatchers(val io: CoroutineDispatcher = Dispatchers.IO)
