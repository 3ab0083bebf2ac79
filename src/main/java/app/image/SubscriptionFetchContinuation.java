/*
 * Holds the suspended state of SubscriptionRepository.fetchSubscriptions. When resumed, it stores
 * the result, sets the sign bit of stateFlags and calls fetchSubscriptions again with itself as
 * the continuation.
 */
package app.image;

import ixvelio.app.remove.repository.SubscriptionRepository;

public final class SubscriptionFetchContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SubscriptionRepository spilledRepository;
    public Object result;
    public int stateFlags;

    public final SubscriptionRepository repository;

    public SubscriptionFetchContinuation(SubscriptionRepository subscriptionRepository, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.repository = subscriptionRepository;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The sign bit lets fetchSubscriptions tell this re-entry apart from a fresh call.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.repository.fetchSubscriptions(this);
    }
}
