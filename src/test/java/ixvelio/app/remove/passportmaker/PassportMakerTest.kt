/*
 * Exercises the passport maker screens: the home screen with its template list, back handling and
 * premium entry, the background removal screen with its retries and error views, and the hand-off
 * of a cut-out and chosen template to the editor. Helpers find views by visible text, click the
 * nearest clickable ancestor and turn the main looper; home() waits until the templates have
 * loaded. Screens talk through started intents, which the tests read from shadows and answer with
 * receiveResult.
 */
package ixvelio.app.remove.passportmaker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.PlayStoreStandIn
import com.android.billingclient.api.Purchase
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import ixvelio.app.remove.texts
import ixvelio.app.remove.until
import ixvelio.app.remove.AppTest
import ixvelio.app.remove.R
import ixvelio.app.remove.bitmap
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import ixvelio.app.remove.passportmaker.screen.editor.PassportMakerEditorActivity
import ixvelio.app.remove.passportmaker.screen.home.PassportMakerHomeComposeActivity
import ixvelio.app.remove.passportmaker.screen.removebg.PassportMakerRemoveBackgroundActivity
import ixvelio.app.remove.passportmaker.screen.removebg.PassportMakerRemovedImageData
import ixvelio.app.remove.screen.premium.PremiumPlanActivity
import ixvelio.app.remove.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import preferences.appPreferences
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PassportMakerTest : AppTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Label of the EU template; home() waits for it and the tests tap it by text.
     */
    private val eu = "EU / UK passport (35 × 45 mm)"

    private fun Activity.texts() = window.decorView.texts()

    /**
     * Searches depth-first for the first TextView whose text equals [text], climbs to the first
     * ancestor with a click listener, clicks it and runs the main looper; a missing text fails on
     * the !! below.
     */
    private fun Activity.click(text: String) {
        fun find(view: View): View? = if (view is TextView && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view = find(window.decorView)!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun home(intent: Intent?) = Robolectric.buildActivity(PassportMakerHomeComposeActivity::class.java, intent).setup()
        .also { home -> until { eu in home.get().texts() } }

    /**
     * 20x20 blue with a red 10x10 centre over x, y 5..14, so background removal should clear the
     * corners and keep (10, 10) red.
     */
    private fun photo() = File(app.cacheDir, "photo.png").apply {
        val image = bitmap(20, 20, Color.BLUE).apply { for (x in 5 until 15) for (y in 5 until 15) setPixel(x, y, Color.RED) }
        outputStream().use { image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Removal screen for [data] with a 35x45 template; null data makes it show its error at once,
     * which the error tests rely on.
     */
    private fun removal(data: Uri?) = Robolectric.buildActivity(
        PassportMakerRemoveBackgroundActivity::class.java,
        Intent(app, PassportMakerRemoveBackgroundActivity::class.java).setData(data).putExtra("template", PassportTemplate("t", "T", 35, 45)),
    ).setup()

    @Test
    fun launcherShowsTemplatesAllTemplatesAndBackThenLeavingRecordsFirstLaunch() {
        val home = home(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val activity = home.get()
        // Home lists three templates in this order; All templates lists five.
        assertEquals(listOf("US passport (51 × 51 mm)", eu, "Canada passport (50 × 70 mm)"), activity.texts().filter { "mm)" in it })
        activity.click("All templates")
        assertEquals(5, activity.texts().count { "mm)" in it })
        activity.click("Back")
        activity.click("Saved photos")
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        activity.click("Premium")
        assertEquals(PremiumPlanActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.click("Back")
        assertTrue(activity.isFinishing)
        home.destroy()
        // getBoolean defaults to true here, so false proves leaving home stored first_launch.
        assertFalse(app.appPreferences().getBoolean("first_launch", true))
    }

    @Test
    fun systemBackOnAllTemplatesReturnsHomeThenLeaves() {
        val activity = home(null).get()
        activity.click("All templates")
        // The first back from All templates returns home, showing Saved photos and not finishing;
        // the second finishes.
        for (home in listOf(true, false)) {
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) activity.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(home, "Saved photos" in activity.texts() && !activity.isFinishing)
        }
    }

    @Test
    fun premiumUserIsOfferedNoPremium() {
        // An active year subscription, so the Premium entry must disappear once purchases are
        // read.
        PlayStoreStandIn.purchases["subs"] = listOf(Purchase("""{"productId":"year","purchaseState":1}""", ""))
        val activity = home(null).get()
        until { "Premium" !in activity.texts() }
    }

    @Test
    fun sharedImageIsCutOutThenTheEditorGetsItWithTheTemplate() = startBackend().use {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val home = home(null)
        val shared = Uri.fromFile(photo())
        // The shared image arrives through newIntent on an open home screen, and tapping a
        // template starts removal with that Uri.
        home.newIntent(Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, shared))
        home.get().click(eu)
        val started = shadowOf(home.get()).nextStartedActivityForResult.intent
        assertEquals(shared, started.data)
        // The removal screen is built from the captured intent and runs against the backend until
        // it finishes.
        val removal = Robolectric.buildActivity(PassportMakerRemoveBackgroundActivity::class.java, started).setup()
        until { removal.get().isFinishing }
        assertEquals(View.GONE, removal.get().findViewById<View>(R.id.lottie_scan)!!.visibility)
        val result = shadowOf(removal.get()).resultIntent
        val cutOut = result.getParcelableExtra<PassportMakerRemovedImageData>("result")!!.objectUri
        val image = BitmapFactory.decodeFile(cutOut.path)
        // (1, 1) lay in the blue background and is now fully transparent; (10, 10) in the red
        // square is kept.
        assertEquals(listOf(0, Color.RED), listOf(image.getPixel(1, 1), image.getPixel(10, 10)))
        shadowOf(home.get()).receiveResult(started, Activity.RESULT_OK, result)
        until { shadowOf(home.get()).peekNextStartedActivity()?.component?.className == PassportMakerEditorActivity::class.java.name }
        val editorIntent = shadowOf(home.get()).nextStartedActivity
        assertEquals(cutOut, editorIntent.data)
        // The editor gets the template tapped on home together with the cut-out Uri.
        assertEquals("eu_passport", editorIntent.getParcelableExtra<PassportTemplate>("template")!!.id)
        val editor = Robolectric.buildActivity(PassportMakerEditorActivity::class.java, editorIntent).setup().get()
        assertSame(editor.backdropController.value, editor.binding.editorView.controller)
        assertEquals(20, editor.binding.editorView.photo!!.width)
    }

    @Test
    fun linkedImageServesOneTemplateThenThePickerAsksPermissionAndItsImageGoesOn() {
        // A deep link carries an image Uri; tapping a template first asks for READ_MEDIA_IMAGES
        // and only after the grant starts removal with that Uri.
        val linked = Uri.parse("content://media/external/images/media/7")
        val activity = home(Intent(Intent.ACTION_VIEW, Uri.parse("ixvelio://passportmaker?uri=" + Uri.encode(linked.toString())))).get()
        activity.click(eu)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_MEDIA_IMAGES), request.requestedPermissions.toList())
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(linked, shadowOf(activity).nextStartedActivityForResult.intent.data)
        // The linked image serves once: the next template opens the GET_CONTENT picker, and the
        // picked Uri goes to removal with us_passport.
        activity.click("US passport (51 × 51 mm)")
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        val picked = Uri.parse("content://media/external/images/media/8")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))
        val removal = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(picked, removal.data)
        assertEquals("us_passport", removal.getParcelableExtra<PassportTemplate>("template")!!.id)
    }

    @Test
    fun connectionErrorRetriesThreeTimesThenOffersTryAgain() {
        // Starting and closing a backend leaves its URL on a closed port, so removal requests
        // cannot connect.
        startBackend().close()
        val retries = { Firebase.analytics.events.count { it.first == "PASSPORT_MAKER_REMOVE_BG_CLICK_RETRY" } }
        val before = retries()
        val removal = removal(Uri.fromFile(photo()))
        // Three retries are logged as analytics events; then Try again shows, and ten more seconds
        // bring no fourth retry and no finish.
        until { retries() == before + 3 }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        val tryAgain = removal.get().findViewById<View>(R.id.try_again)!!
        until { tryAgain.isShown }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        assertEquals(listOf(before + 3, true, false), listOf(retries(), tryAgain.isShown, removal.get().isFinishing))
        removal.destroy()
    }

    @Test
    fun otherErrorShowsTryAgainRepeatsDismissingClosesAndCancelOrChooseOtherClose() {
        val activity = removal(null).get()
        // Null data shows an error dialog at once; Try again replaces it with a new one, and
        // dismissing that one closes the screen.
        val first = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(first.isShowing)
        activity.findViewById<View>(R.id.try_again)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val second = ShadowAlertDialog.getLatestAlertDialog()
        assertNotSame(first, second)
        second.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // On fresh screens, Cancel and Choose other image each close it too.
        for (id in listOf(R.id.tv_cancel, R.id.choose_other_image)) {
            val other = removal(null).get()
            other.findViewById<View>(id)!!.performClick()
            assertTrue(other.isFinishing)
        }
    }

    @Test
    fun cancelTakesATouchWhileLoadingAndTheErrorViewsFollowHasError() {
        val activity = removal(null).get()
        val errorViews = listOf(R.id.try_again, R.id.choose_other_image, R.id.read_guide_line).map { activity.findViewById<View>(it)!! }
        assertTrue(errorViews.all { it.isShown })
        // Clearing hasError must hide the three error views and show the loading layout.
        activity.viewModel.hasError.value = false
        until { errorViews.none { it.isShown } && activity.findViewById<View>(R.id.layout_loading)!!.isShown }
        // Cancel gets a raw touch 10 px inside its top-left corner through the window, so it must
        // take touches while loading shows.
        val at = IntArray(2).also(activity.findViewById<View>(R.id.tv_cancel)!!::getLocationInWindow)
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 10f, at[1] + 10f, 0))
        until { activity.isFinishing }
    }
}
