package ixvelio.app.remove

import com.android.billingclient.api.PlayStoreStandIn
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** Base of the Robolectric tests: each test starts IxveLioApplication, whose Koin graph is stopped and the billing stand-in reset after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @After
    fun stopApp() {
        stopKoin()
        PlayStoreStandIn.reset()
    }
}
