package passporthome

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import androidx.activity.result.ActivityResult
import app.image.ConfigProvider
import base.BaseViewModel
import ixvelio.app.remove.passportmaker.data.PassportMakerHomeConfig
import ixvelio.app.remove.passportmaker.data.PassportTemplate
import ixvelio.app.remove.passportmaker.screen.editor.PassportMakerEditorActivity
import ixvelio.app.remove.passportmaker.screen.removebg.PassportMakerRemovedImageData
import ixvelio.app.remove.repository.SubscriptionRepository
import ixvelio.app.remove.screen.premium.PremiumPlanActivity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The passport maker home: its templates, the premium state, and where its choices lead. */
class PassportMakerHomeViewModel(
    private val context: Context,
    private val subscriptionRepository: SubscriptionRepository,
) : BaseViewModel() {
    private val templateList = MutableStateFlow(emptyList<PassportTemplate>())
    val templates: StateFlow<List<PassportTemplate>> = templateList

    private val premium = MutableStateFlow(false)
    val isPremium: StateFlow<Boolean> = premium

    /** The templates of the passport home config. */
    fun loadTemplates() {
        templateList.value = (ConfigProvider.passportMakerHomeProvider() as PassportMakerHomeConfig).templates
    }

    /** A cut-out that came back goes on to the editor with the [template] it was made for. */
    fun onRemoveBackgroundResult(result: ActivityResult, template: PassportTemplate?) {
        if (result.resultCode != Activity.RESULT_OK || template == null) return
        val cutOut = result.data?.getParcelableExtra<PassportMakerRemovedImageData>("result") ?: return
        navigate(
            Intent(context, PassportMakerEditorActivity::class.java)
                .putExtra("template", template)
                .setData(cutOut.objectUri)
        )
    }

    /** Whether the user is premium, as billing tells once it is ready. */
    suspend fun syncPremiumState() {
        premium.value = subscriptionRepository.loadSubscriptionState()
    }

    /** The premium plans. */
    fun onPremiumClick() {
        navigate(PremiumPlanActivity.newIntent(context, "passport_maker"))
    }

    /** The saved photos, in the gallery. */
    fun onSavedPhotosClick() {
        navigate(Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI))
    }
}
