package databinding

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView

/** The views of layout bottom_sheet_super_erase_premium, bound by PremiumBottomSheet. */
class PremiumBottomSheetBinding(
    val root: LinearLayout,
    val autoRenewTitle: TextView,
    val bottomView: LinearLayout,
    val buy: TextView,
    val close: ImageView,
    val lottieAnimationView: LottieAnimationView,
    val priceDes: TextView,
    val restorePurchase: TextView,
    val subtitle: TextView,
    val termAndPolicy: TextView,
    val title: TextView,
)
