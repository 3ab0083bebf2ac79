package ixvelio.app.remove

import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Starts the program in its host: the application and its Koin graph under Robolectric. */
class StartApp : AppTest() {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as IxveLioApplication
        check(IxveLioApplication.instance === app)
        println("Started ${app.getString(R.string.app_name)}")
    }
}
