/*
 * Lists the passport templates from the home view model's templates flow, under a row with a back
 * button and a title. Each template is a button whose text is formatted from its name, widthMm and
 * heightMm. A tap hands that template to the caller's onTemplateClick.
 */
package passportui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import ixvelio.app.remove.R
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import passporthome.PassportMakerHomeViewModel

/** Every template of the passport maker; back returns to the home. */
@Composable
fun PassportTemplatesScreen(
    viewModel: PassportMakerHomeViewModel,
    navController: NavHostController,
    onTemplateClick: (PassportTemplate) -> Unit,
) {
    // The list stays empty until loadTemplates fills it, so no template buttons show before then;
    // each later change recomposes the list.
    val templates by viewModel.templates.collectAsState()
    Column {
        Row {
            // popBackStack does nothing and returns false when navController has nothing to pop.
            Button({ navController.popBackStack() }) { Text(stringResource(R.string.passport_maker_back)) }
            Text(stringResource(R.string.passport_maker_all_templates))
        }
        templates.forEach { TemplateButton(it, onTemplateClick) }
    }
}

/** A template, with its size; a tap chooses it. */
@Composable
fun TemplateButton(template: PassportTemplate, onClick: (PassportTemplate) -> Unit) {
    Button({ onClick(template) }) {
        Text(stringResource(R.string.passport_maker_template, template.name, template.widthMm, template.heightMm))
    }
}
