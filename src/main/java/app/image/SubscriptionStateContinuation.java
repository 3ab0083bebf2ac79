/*
 * Holds the suspended state of SubscriptionRepository.loadSubscriptionState. When resumed, it
 * stores the result, sets the sign bit of stateFlags and calls loadSubscriptionState again with
 * itself as the continuation.
 */
package app.image;

import ixvelio.app.remove.repository.SubscriptionRepository;

public final class SubscriptionStateContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public SubscriptionRepository spilledRepository;

    public Object result;

    public int stateFlags;

    public final SubscriptionRepository repository;

    public SubscriptionStateContinuation(SubscriptionRepository subscriptionRepository, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.repository = subscriptionRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit lets loadSubscriptionState tell this re-entry apart from a fresh call.
        this.stateFlags |= Integer.MIN_VALUE;
        return this.repository.loadSubscriptionState(this);
    }
}
