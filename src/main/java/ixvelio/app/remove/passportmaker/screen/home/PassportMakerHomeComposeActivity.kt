/*
 * Hosts the passport maker home as a Compose navigation graph with a "home" and a "templates"
 * route, and drives the flow from choosing a template to background removal. Choosing a template
 * stores it in passportTemplate. The flow then either uses an image URI handed in by an intent
 * (pendingImageUri) or opens the system image picker. Both paths start
 * PassportMakerRemoveBackgroundActivity through removeBgLauncher, whose result goes back to the
 * view model together with the template stored at selection time.
 */
package ixvelio.app.remove.passportmaker.screen.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import base.BaseActivity
import util.AppHelpers
import util.ViewHelpers
import util.UiHelpers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import passporthome.PassportMakerHomeViewModel
import passportui.PassportTemplatesScreen
import preferences.appPreferences
import ixvelio.app.remove.R
import ixvelio.app.remove.IxveLioApplication
import ixvelio.app.remove.data.AppRepository
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import ixvelio.app.remove.passportmaker.screen.removebg.PassportMakerRemoveBackgroundActivity
import ixvelio.app.remove.screen.picker.ImagePickerHelper
import storage.put

class PassportMakerHomeComposeActivity : BaseActivity() {

    override val viewModel: PassportMakerHomeViewModel by viewModel()
    private val appRepository: AppRepository by inject()

    private val imagePicker = ImagePickerHelper(this)
    /**
     * Holds an image received through a share or a deep link until the next template selection
     * uses it.
     */
    private var pendingImageUri: Uri? = null
    private var passportTemplate: PassportTemplate? = null

    /**
     * Passes the stored template along with the result, so passportTemplate has to stay set from
     * selection until this callback runs.
     */
    private val removeBgLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        viewModel.onRemoveBackgroundResult(result, passportTemplate)
    }

    /**
     * A cancelled picker returns no data URI, so nothing is launched and the flow stops here.
     */
    private val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        result.data?.data?.let { launchRemoveBackground(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navController = rememberNavController()
            NavHost(navController = navController, startDestination = "home") {
                composable("home") {
                    renderContent(this@PassportMakerHomeComposeActivity, navController)
                }
                composable("templates") {
                    renderScreenWithStatusBar(this@PassportMakerHomeComposeActivity, navController)
                }
            }
        }

        ViewHelpers.setSystemBars(this)

        // Clears loading first, then loads templates on the IO dispatcher in the view model's
        // scope rather than the activity's, so the load survives configuration changes.
        viewModel.run {
            setLoading(false)
            viewModelScope.launch(Dispatchers.IO) {
                loadTemplates()
            }
        }

        readImageUri(intent)

        lifecycleScope.launch {
            viewModel.syncPremiumState()
        }
    }

    override fun onDestroy() {
        // Writes first_launch as false before the base teardown, on every destruction of this
        // activity.
        IxveLioApplication.instance.apply {
            appPreferences().put("first_launch", false)
        }

        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        readImageUri(intent)
    }

    /**
     * Prefers a shared image from the given intent and removes EXTRA_STREAM from that intent. When
     * there is none, it falls back to the "uri" query parameter of this.intent's data. With
     * neither, pendingImageUri becomes null.
     */
    private fun readImageUri(intent: Intent?) {
        val imageUri = intent?.let { AppHelpers.sharedImageUri(it) }
        pendingImageUri = if (intent == null || imageUri == null) {
            this.intent.data?.getQueryParameter("uri")?.let { uri ->
                Uri.parse(uri)
            }
        } else {
            intent.removeExtra(Intent.EXTRA_STREAM)
            imageUri
        }
    }

    private fun launchRemoveBackground(imageUri: Uri?) {
        // Without a selected template nothing is launched. The template travels as the "template"
        // extra and the image as the intent data, which the remove-background screen reads back.
        val template = passportTemplate ?: return
        removeBgLauncher.launch(
            Intent(
                this,
                PassportMakerRemoveBackgroundActivity::class.java
            )
                .putExtra("template", template)
                .setData(imageUri)
        )
    }

    /**
     * These helpers live in the companion, so each one takes the activity explicitly to reach its
     * view model, launchers and state.
     */
    companion object {

        @Composable
        private fun renderScreenWithStatusBar(
            activity: PassportMakerHomeComposeActivity,
            navController: NavHostController,
        ) {
            UiHelpers.setStatusBarColor(activity, R.color.white, true)
            PassportTemplatesScreen(
                activity.viewModel,
                navController,
                { template -> onTemplateSelected(activity, template) },
            )
        }

        @Composable
        private fun renderContent(
            activity: PassportMakerHomeComposeActivity,
            navController: NavHostController,
        ) {
            ViewHelpers.setSystemBars(activity)
            AppHelpers.PassportMakerHome(
                activity.viewModel,
                { navController.navigate("templates") },
                { template: PassportTemplate -> onTemplateSelected(activity, template) },
                { activity.finish() },
                { activity.viewModel.onPremiumClick() },
                { activity.viewModel.onSavedPhotosClick() },
            )
        }

        private fun onTemplateSelected(
            activity: PassportMakerHomeComposeActivity,
            template: PassportTemplate
        ) = activity.run {
            // Stored before any launch so that launchRemoveBackground does not return early and
            // the result callback has a template.
            passportTemplate = template

            val imageUri = pendingImageUri
            if (imageUri != null) {
                // Cleared before use so a shared image serves only one selection; later selections
                // go to the picker.
                pendingImageUri = null
                imagePicker.requestPermission(
                    { launchRemoveBackground(imageUri) },
                    false,
                )
            } else {
                imagePicker.requestPermission(
                    {
                        pickImageLauncher.launch(
                            Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                        )
                    },
                    false,
                )
            }
        }
    }
}
