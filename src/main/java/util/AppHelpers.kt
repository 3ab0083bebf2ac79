package util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.view.View
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import ixvelio.app.remove.R
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import passporthome.PassportMakerHomeViewModel
import passportui.TemplateButton

/** Small app helpers: flags, the network, views, intents and the passport maker's home screen. */
object AppHelpers {
    /** The Boolean is true (null is false). */
    @JvmStatic
    fun isTrue(value: Boolean?): Boolean = value == true

    /** The device has a connected network. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /** Runs [block] once [view] has been laid out. */
    fun doAfterLayout(view: View, block: () -> Any?) {
        view.post { block() }
    }

    /** The image shared with [intent] (its EXTRA_STREAM), or null. */
    fun sharedImageUri(intent: Intent): Uri? = intent.getParcelableExtra(Intent.EXTRA_STREAM)

    /** The passport maker's home: back, premium (for users who aren't), saved photos, the first templates, all templates. */
    @Composable
    fun PassportMakerHome(
        viewModel: PassportMakerHomeViewModel,
        onSeeAllTemplates: () -> Unit,
        onTemplateClick: (PassportTemplate) -> Unit,
        onBack: () -> Unit,
        onPremiumClick: () -> Unit,
        onSavedPhotosClick: () -> Unit,
    ) {
        val templates by viewModel.templates.collectAsState()
        val premium by viewModel.isPremium.collectAsState()
        Column {
            Row {
                Button(onBack) { Text(stringResource(R.string.passport_maker_back)) }
                Text(stringResource(R.string.home_all_tool_passport_maker))
                if (!premium) Button(onPremiumClick) { Text(stringResource(R.string.passport_maker_premium)) }
                Button(onSavedPhotosClick) { Text(stringResource(R.string.passport_maker_saved_photos)) }
            }
            templates.take(3).forEach { TemplateButton(it, onTemplateClick) }
            Button(onSeeAllTemplates) { Text(stringResource(R.string.passport_maker_all_templates)) }
        }
    }
}
