/*
 * Connects the billing client's setup callback to a suspended coroutine. The caller waits on the
 * continuation, and the callback resumes it with true only when the response code is 0 (the
 * billing library's OK code). It then sets the repository's isConnecting flow to false, so the
 * connection no longer counts as in progress.
 */
package app.image;

import ixvelio.app.remove.repository.SubscriptionRepository;

public final class BillingSetupListener implements com.android.billingclient.api.BillingClientStateListener {
    public final kotlinx.coroutines.CancellableContinuation continuation;
    public final SubscriptionRepository repository;

    public BillingSetupListener(kotlinx.coroutines.CancellableContinuation continuation, SubscriptionRepository subscriptionRepository) {
        this.continuation = continuation;
        this.repository = subscriptionRepository;
    }

    // Resumes the waiting caller with whether setup succeeded, then clears the connecting flag
    @Override
    public final void onBillingSetupFinished(com.android.billingclient.api.BillingResult result) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, "billingResult");
        kotlinx.coroutines.CancellableContinuation pending = this.continuation;
        // The continuation is resumed only while it is still waiting, because resuming one that is
        // cancelled or already resumed throws.
        if (pending.isActive()) {
            pending.resumeWith(result.getResponseCode() == 0);
        }
        kotlinx.coroutines.flow.MutableStateFlow connectingFlow = this.repository.isConnecting;
        Object value;
        // This retries until compareAndSet succeeds, so false is written even if another thread
        // changes the flag between the read and the write.
        do {
            value = connectingFlow.getValue();
            ((Boolean) value).booleanValue();
        } while (!connectingFlow.compareAndSet(value, false));
    }

    // A lost connection needs nothing here: the next call that needs billing connects again.
    @Override
    public final void onBillingServiceDisconnected() {
    }
}
