package ixvelio.app.remove

import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Starts the program in its host: the backend stand-in, and the application with its Koin graph under Robolectric. */
class StartApp : AppTest() {
    @Test
    fun start() = startBackend().use { backend ->
        val app = RuntimeEnvironment.getApplication() as IxveLioApplication
        check(IxveLioApplication.instance === app)
        println("Started ${app.getString(R.string.app_name)} with the backend stand-in at ${backend.url}")
    }
}
