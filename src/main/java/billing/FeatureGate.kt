package billing

import ixvelio.app.remove.repository.SubscriptionRepository
import org.koin.core.context.GlobalContext

/** The premium gate: open only while a bought purchase is active. */
object FeatureGate {
    fun isEnabled(): Boolean = GlobalContext.get().get<SubscriptionRepository>().isPremium
}
