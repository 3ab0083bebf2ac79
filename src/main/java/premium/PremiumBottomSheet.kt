/*
 * Shows a premium purchase offer as a bottom sheet dialog fragment, inflating its layout, binding
 * the views by hand and forwarding buy, restore and privacy taps to PremiumViewModel. The view
 * model loads state and starts observing events in onCreate. Once the view exists, state and event
 * handling receive this fragment through repeatWhileStarted. On every dismissal the fragment
 * publishes whether the last purchase succeeded as a fragment result. The binding exists only
 * between onCreateView and onDestroyView.
 */
package premium

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import util.BoundsOutlineProvider
import androidx.core.os.bundleOf
import androidx.viewbinding.ViewBindings

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import databinding.PremiumBottomSheetBinding

import org.koin.androidx.viewmodel.ext.android.viewModel

import ixvelio.app.remove.R

class PremiumBottomSheet : BottomSheetDialogFragment() {
    private var _binding: PremiumBottomSheetBinding? = null
    /**
     * Throws if read before onCreateView has built the binding or after onDestroyView has cleared
     * it.
     */
    internal val binding get() = requireNotNull(_binding)
    /**
     * Resolved lazily through Koin's viewModel delegate on first access.
     */
    private val viewModel: PremiumViewModel by viewModel()

    companion object {
        const val DEFAULT_MODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Placed in onCreate, so these run once per fragment instance rather than each time the
        // view is recreated.
        viewModel.loadState()
        viewModel.observeEvents()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        BottomSheetDialog(requireContext(), R.style.ActionSheetStyle)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bottom_sheet_super_erase_premium, container, false)
        // missingId always holds the ID about to be looked up, so a null lookup exits the run
        // block with that ID recorded; for example, a missing close view leaves missingId at
        // R.id.close.
        var missingId = R.id.auto_renew_title
        run {
            val autoRenewTitle = ViewBindings.findChildViewById<View>(view, R.id.auto_renew_title) as TextView? ?: return@run
            missingId = R.id.bottom_view
            val bottomView = ViewBindings.findChildViewById<View>(view, R.id.bottom_view) as LinearLayout? ?: return@run
            missingId = R.id.buy
            val buy = ViewBindings.findChildViewById<View>(view, R.id.buy) as TextView? ?: return@run
            missingId = R.id.close
            val close = ViewBindings.findChildViewById<View>(view, R.id.close) as ImageView? ?: return@run
            missingId = R.id.lottieAnimationView
            val lottieAnimationView = ViewBindings.findChildViewById<View>(view, R.id.lottieAnimationView) as LottieAnimationView? ?: return@run
            missingId = R.id.price_des
            val priceDes = ViewBindings.findChildViewById<View>(view, R.id.price_des) as TextView? ?: return@run
            missingId = R.id.restore_purchase
            val restorePurchase = ViewBindings.findChildViewById<View>(view, R.id.restore_purchase) as TextView? ?: return@run
            missingId = R.id.subtitle
            val subtitle = ViewBindings.findChildViewById<View>(view, R.id.subtitle) as TextView? ?: return@run
            missingId = R.id.term_and_policy
            val termAndPolicy = ViewBindings.findChildViewById<View>(view, R.id.term_and_policy) as TextView? ?: return@run
            missingId = ixvelio.app.remove.R.id.title
            val title = ViewBindings.findChildViewById<View>(view, ixvelio.app.remove.R.id.title) as TextView? ?: return@run
            // The root is cast to LinearLayout, so the inflated layout's root must be one or this
            // throws.
            _binding = PremiumBottomSheetBinding(
                view as LinearLayout, autoRenewTitle, bottomView, buy, close, lottieAnimationView,
                priceDes, restorePurchase, subtitle, termAndPolicy, title
            )
            return binding.root
        }
        // Reached only after a failed lookup, and the message names the missing resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the destroyed views be collected while the fragment instance
        // lives on.
        _binding = null
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Publishes a boolean under key premium_result from purchaseResult?.isSuccess, which is
        // null when no purchase result exists, so listeners get a result on every dismissal,
        // bought or not.
        util.UiHelpers.setFragmentResult(
            bundleOf(
                "bundle_premium_result" to util.AppHelpers.isTrue(viewModel.uiState.value.purchaseResult?.isSuccess)
            ),
            "premium_result",
            this
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.title.text = util.UiHelpers.titleWithLogo(
            requireContext(),
            getString(R.string.popup_super_erase_values_title),
            getString(R.string.ai_logo),
            30f
        )

        // Buy receives the Activity while the privacy link receives only a Context.
        binding.buy.setOnClickListener { viewModel.onBuyClicked(requireActivity()) }
        binding.restorePurchase.setOnClickListener{ viewModel.onRestoreClicked() }
        binding.termAndPolicy.setOnClickListener { viewModel.onPrivacyClicked(requireContext()) }

        // Clipping to the outline trims the animation to the outline provider's shape.
        binding.lottieAnimationView.apply {
            clipToOutline = true
            outlineProvider = BoundsOutlineProvider(3)
        }

        binding.lottieAnimationView.outlineProvider = util.RoundedOutlineProvider(this, 1)

        binding.lottieAnimationView.clipToOutline = true

        util.AppHelpers.doAfterLayout(view) {
            viewModel.uiState.value.mode
        }
        // Registered from onViewCreated so observeState and handleEvents run only once the views
        // and binding exist.
        util.ViewHelpers.repeatWhileStarted(this) { viewModel.observeState(this@PremiumBottomSheet) }
        util.ViewHelpers.repeatWhileStarted(this) { viewModel.handleEvents(this@PremiumBottomSheet) }
    }
}
