/*
 * Continuation object for SubscriptionRepository.checkProduct. On resume it stores the delivered
 * result, sets the sign bit of label, and calls checkProduct again with the saved repository, a
 * null second argument and itself as the continuation.
 */
package app.image;

import ixvelio.app.remove.repository.SubscriptionRepository;

public final class SubscriptionCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String productId;
    public SubscriptionRepository lastRepository;
    public int label;
    public Object result;
    public final SubscriptionRepository repository;

    public SubscriptionCheckContinuation(SubscriptionRepository repository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SubscriptionRepository.checkProduct(this.repository, null, this);
    }
}
