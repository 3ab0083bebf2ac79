/*
 * Launches the application, its Koin graph and the launcher activity against a freshly started
 * backend, then prints the app name and the texts on screen; it checks only that the running
 * application is the registered instance.
 */
package ixvelio.app.remove

import android.app.Activity
import android.os.Looper
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the program in its host: the backend stand-in, the application with its Koin graph and the launcher, under Robolectric. */
class StartApp : AppTest() {
    @Test
    fun start() = startBackend().use { backend ->
        val app = RuntimeEnvironment.getApplication() as IxveLioApplication
        check(IxveLioApplication.instance === app)
        println("Started ${app.getString(R.string.app_name)} with the backend stand-in at ${backend.url}")
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Gives background work time to post to the main looper before idle runs it.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        println("${launcher.javaClass.simpleName} shows: ${launcher.window.decorView.texts()}")
    }
}
