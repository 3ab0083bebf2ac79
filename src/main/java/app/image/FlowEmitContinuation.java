/*
 * Holds the suspended state of a ValueCollector emit call. When resumed, it stores the result,
 * sets the sign bit of stateFlags and calls emit again with itself as the continuation.
 */
package app.image;

import flow.ValueCollector;

public final class FlowEmitContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {

    public Object result;

    public int stateFlags;

    public final ValueCollector collector;

    public FlowEmitContinuation(ValueCollector collector, kotlin.coroutines.Continuation completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}
