/*
 * Tests the premium layer: SubscriptionRepository connecting and collecting purchases,
 * FeatureGate, plan ordering in LoadAllPlansTask, PremiumBottomSheet, PremiumViewModel restore,
 * PremiumPlanActivity, and device registration with a backend. Each test first sets
 * PlayStoreStandIn's shared fields (setupResponseCode, purchases, products) and the remote
 * PREMIUM_PLANS default, then builds the repository or screen. Results are read back through
 * launchedFlows, fragment results and activity state. The @After hook empties the remote defaults
 * so one test's plan list does not reach the next.
 */
package premium

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.image.LoadAllPlansTask
import billing.FeatureGate
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import com.android.billingclient.api.SkuDetails
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.R
import ixvelio.app.remove.koin
import ixvelio.app.remove.repository.SubscriptionRepository
import ixvelio.app.remove.screen.premium.PremiumPlanActivity
import ixvelio.app.remove.startBackend
import java.util.Locale
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pricing.PlanDetails
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class PremiumJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The repository is looked up from Koin on every access, so tests that need one instance copy
     * it into a local first.
     */
    private val repository get() = koin<SubscriptionRepository>()

    /**
     * Every product is priced "9.99", which is the text the screens below are expected to show.
     */
    private fun sku(id: String, type: String) = SkuDetails("""{"productId":"$id","type":"$type","title":"$id","price":"9.99"}""")
    /**
     * The purchase state defaults to PURCHASED, and the signature is an empty string.
     */
    private fun purchase(id: String, state: Int = PurchaseState.PURCHASED) = Purchase("""{"productId":"$id","purchaseState":$state}""", "")
    private fun plans(json: String) = FirebaseRemoteConfig.getInstance().setDefaults(mapOf("PREMIUM_PLANS" to json))
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun clearRemote() = FirebaseRemoteConfig.getInstance().setDefaults(emptyMap())

    @Test
    fun connectingResumesTheCallerAndClearsTheFlag() = runBlocking {
        // A new repository is built for each response code; isReady is true only for OK, and
        // isConnecting must be false afterwards either way.
        for (code in listOf(BillingResponseCode.OK, BillingResponseCode.BILLING_UNAVAILABLE)) {
            PlayStoreStandIn.setupResponseCode = code
            val repository = SubscriptionRepository(app, koin())
            assertEquals(code == BillingResponseCode.OK, repository.isReady())
            assertFalse(repository.isConnecting.value)
        }
    }

    @Test
    fun purchasesOfBothTypesAreHandedOnAndOpenTheGate() = runBlocking {
        val repository = repository
        PlayStoreStandIn.purchases["inapp"] = listOf(purchase("life"))
        repository.refreshPurchases()
        // Until isReady has connected, refreshPurchases leaves the purchases flow at null.
        assertNull("not connected: nothing is handed on", repository.purchases.value)

        PlayStoreStandIn.purchases.clear()
        assertTrue(repository.isReady())
        repository.refreshPurchases()
        assertEquals(emptyList<Purchase>(), repository.purchases.value)
        assertFalse(FeatureGate.isEnabled())

        // A pending subscription on its own must keep the gate closed.
        PlayStoreStandIn.purchases["subs"] = listOf(purchase("year", PurchaseState.PENDING))
        repository.refreshPurchases()
        assertFalse(FeatureGate.isEnabled())
        PlayStoreStandIn.purchases["inapp"] = listOf(purchase("life"))
        repository.refreshPurchases()
        // Subscriptions come before in-app purchases, and the pending "year" is still listed; only
        // the purchased "life" opens the gate.
        assertEquals(listOf("year", "life"), repository.purchases.value!!.map { it.products.single() })
        assertTrue(FeatureGate.isEnabled())
    }

    @Test
    fun plansListSubscriptionsFirstEachInRemoteOrder() = runBlocking {
        // The remote order is month, life, year, coins, and the products are registered in yet
        // another order; the result must list the subscriptions month and year first, then life
        // and coins, each in remote order.
        plans("""[{"productId":"month"},{"productId":"life","isInApp":true},{"productId":"year"},{"productId":"coins","isInApp":true}]""")
        PlayStoreStandIn.products += listOf(sku("coins", "inapp"), sku("life", "inapp"), sku("year", "subs"), sku("month", "subs"))
        val repository = repository
        // Connects before the task runs; the task's untyped result is then cast to a list.
        repository.isReady()
        @Suppress("UNCHECKED_CAST")
        val plans = coroutineScope { LoadAllPlansTask(repository).run(this) } as List<PlanDetails>
        assertEquals(listOf("month", "year", "life", "coins"), plans.map { it.details.sku })
        // Matching sku and productId lists show that each plan is paired with its own SkuDetails.
        assertEquals(listOf("month", "year", "life", "coins"), plans.map { it.plan?.productId })
    }

    @Test
    fun upsellSheetShowsTitleActsAndReportsTheResult() {
        plans("""[{"productId":"year"}]""")
        PlayStoreStandIn.products += sku("year", "subs")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val results = mutableListOf<Boolean>()
        activity.supportFragmentManager.setFragmentResultListener("premium_result", activity) { _, bundle ->
            results += bundle.getBoolean("bundle_premium_result")
        }
        // Idling after show lets the sheet build its views before its binding is read.
        fun open() = PremiumBottomSheet().also { it.show(activity.supportFragmentManager, null); idle() }

        val sheet = open()
        val title = sheet.binding.title.text as Spanned
        val logo = title.getSpans(0, title.length, ImageSpan::class.java).single()
        // The title must hold exactly one ImageSpan, and that span must cover exactly the text of
        // R.string.ai_logo.
        assertEquals(app.getString(R.string.ai_logo), title.subSequence(title.getSpanStart(logo), title.getSpanEnd(logo)).toString())
        assertEquals("9.99", sheet.binding.priceDes.text.toString())
        sheet.binding.buy.performClick()
        assertEquals(listOf("year"), PlayStoreStandIn.launchedFlows)
        sheet.binding.termAndPolicy.performClick()
        assertEquals(app.getString(R.string.term_and_policy_url), shadowOf(activity).nextStartedActivity.dataString)
        sheet.dismiss()
        idle()
        // Dismissing without a purchase reports false under bundle_premium_result.
        assertEquals(listOf(false), results)

        PlayStoreStandIn.purchases["inapp"] = listOf(purchase("life"))
        // Restoring with a purchased in-app product reports true, the second result.
        open().binding.restorePurchase.performClick()
        idle()
        assertEquals("a restored purchase closes the sheet with success", listOf(false, true), results)
    }

    @Test
    fun restoreShowsLoadingAndAppliesTheFirstPurchase() = runBlocking {
        // Runs once without a connection and once with one; loading is shown and hidden in both
        // runs.
        for (ready in listOf(false, true)) {
            PlayStoreStandIn.setupResponseCode = if (ready) BillingResponseCode.OK else BillingResponseCode.BILLING_UNAVAILABLE
            PlayStoreStandIn.purchases["inapp"] = listOf(purchase("a", PurchaseState.PENDING), purchase("b"), purchase("c"))
            val viewModel = PremiumViewModel(SubscriptionRepository(app, koin()))
            val events = mutableListOf<LoadingState>()
            // UNDISPATCHED starts collecting at once, so no event from purchaseSync is missed; the
            // collector is cancelled afterwards so runBlocking can return.
            val collector = launch(start = CoroutineStart.UNDISPATCHED) { viewModel.events.collect { events += it } }
            viewModel.purchaseSync()
            collector.cancel()
            assertEquals(listOf(LoadingState.ShowLoading, LoadingState.HideLoading), events)
            // When connected, the result is the first PURCHASED purchase, "b", skipping pending
            // "a", while the repository still holds all three purchases.
            assertEquals(if (ready) listOf("b") else null, viewModel.uiState.value.purchaseResult?.getOrNull()?.products)
            assertEquals(if (ready) 3 else null, viewModel.repository.purchases.value?.size)
        }
    }

    /**
     * Walks the tree depth first and returns the TextViews in child order.
     */
    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun planScreenListsThePlansAndBuys() {
        plans("""[{"productId":"year"},{"productId":"life","isInApp":true}]""")
        PlayStoreStandIn.products += listOf(sku("life", "inapp"), sku("year", "subs"))
        val intent = PremiumPlanActivity.newIntent(app, "select_tier_popup")
        val activity = Robolectric.buildActivity(PremiumPlanActivity::class.java, intent).setup().get()
        idle()
        val views = texts(activity.requireViewById<View>(android.R.id.content))
        // Each plan row reads "productId price", and subscriptions are listed before in-app
        // products.
        assertEquals(listOf("Close", "year 9.99", "life 9.99", "Restore purchase"), views.map { it.text.toString() })
        (views[2].parent as View).performClick()
        assertEquals(listOf("life"), PlayStoreStandIn.launchedFlows)
        (views[0].parent as View).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun planScreenRestoreShowsLoadingAndClosesWithSuccessOnlyWithAPurchase() {
        val activity = Robolectric.buildActivity(PremiumPlanActivity::class.java, PremiumPlanActivity.newIntent(app, "select_tier_popup")).setup().get()
        idle()
        // The last text in the tree is "Restore purchase", and its parent is the clickable row.
        val restore = texts(activity.requireViewById<View>(android.R.id.content)).last().parent as View
        restore.performClick()
        idle()
        // Without a purchase, the loading dialog closes and the screen stays open.
        assertEquals(listOf(false, false), listOf(ShadowDialog.getLatestDialog().isShowing, activity.isFinishing))
        PlayStoreStandIn.purchases["inapp"] = listOf(purchase("life"))
        restore.performClick()
        idle()
        // With a purchase, the screen returns RESULT_OK and finishes.
        assertEquals(listOf(Activity.RESULT_OK, true), listOf(shadowOf(activity).resultCode, activity.isFinishing))
    }

    @Test
    fun startRegistersTheDeviceWithTheBackend() = startBackend().use { backend ->
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        // Polls every 20 ms for up to 5 s until the backend records a device.
        idle()
        val deadline = System.currentTimeMillis() + 5000
        while (backend.devices.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        val fields = listOf("device_id", "platform", "manufacturer", "country", "build_time", "phone_name", "os_version",
            "language", "version_code", "app_version")
        val locale = Locale.getDefault()
        val values = listOf("device-7", "android", Build.MANUFACTURER, locale.country, Build.TIME.toString(), Build.MODEL,
            Build.VERSION.RELEASE, locale.language, "1", "1.0")
        // Field names and values are compared in order; the expected version code is "1" and the
        // app version "1.0".
        assertEquals(fields.zip(values), backend.devices.single().toList())
    }
}
