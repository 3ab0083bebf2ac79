/*
 * Continuation object for SubscriptionRepository.checkStatus. When resumed it stores the delivered
 * result, sets the sign bit of label, and calls checkStatus again with this repository and itself
 * as the continuation.
 */
package app.image;

import ixvelio.app.remove.repository.SubscriptionRepository;

public final class RepositoryCheckContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public SubscriptionRepository lastRepository;
    public int label;
    public Object result;
    public final SubscriptionRepository repository;

    public RepositoryCheckContinuation(SubscriptionRepository repository, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return SubscriptionRepository.checkStatus(this.repository, this);
    }
}
