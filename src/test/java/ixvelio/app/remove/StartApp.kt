package ixvelio.app.remove

import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the program in its host: the application and its Koin graph under Robolectric. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as IxveLioApplication
        check(IxveLioApplication.instance === app)
        println("Started ${app.getString(R.string.app_name)}; Koin holds " +
            GlobalContext.get().getAll<Any>().size + " definitions")
    }
}
