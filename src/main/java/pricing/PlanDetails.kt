package pricing

import com.android.billingclient.api.SkuDetails
import ixvelio.app.remove.data.PremiumPlan

/** A store product with its remote-config plan, or none when no plan names it. */
data class PlanDetails(val plan: PremiumPlan?, val details: SkuDetails)
