/*
 * Sits between a MappedFlow's upstream and a downstream collector: for each value it calls
 * flow.read and emits the result downstream, suspending when that emit suspends. emit is a
 * two-state suspend machine whose state lives in a FlowEmitContinuation frame.
 */
package flow;

import app.image.FlowEmitContinuation;
import app.remove.flow.MappedFlow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Collects the upstream values of a {@link MappedFlow} and emits each one's mapped value downstream.
 */
public final class ValueCollector implements FlowCollector {
    public final MappedFlow flow;
    public final FlowCollector downstream;

    public ValueCollector(MappedFlow flow, FlowCollector downstream) {
        this.flow = flow;
        this.downstream = downstream;
    }

    @Override
    public Object emit(Object value, kotlin.coroutines.Continuation continuation) {
        FlowEmitContinuation frame;
        // A frame of this type with the sign bit set is being resumed and is reused with the bit
        // cleared; any other continuation gets a new frame wrapping it.
        if (continuation instanceof FlowEmitContinuation
                && (((FlowEmitContinuation) continuation).stateFlags & Integer.MIN_VALUE) != 0) {
            frame = (FlowEmitContinuation) continuation;
            frame.stateFlags -= Integer.MIN_VALUE;
        } else {
            frame = new FlowEmitContinuation(this, continuation);
        }
        Object result = frame.result;
        switch (frame.stateFlags) {
            case 0:
                kotlin.ResultKt.throwOnFailure(result);
                // State 1 is stored before the call, so a resume after suspension lands in case 1
                // and returns Unit without emitting the value again.
                frame.stateFlags = 1;
                Object emitted = downstream.emit(flow.read(value), frame);
                if (emitted == kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED) {
                    return emitted;
                }
                break;
            case 1:
                // Resumed after the downstream emit suspended.
                kotlin.ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return kotlin.Unit.INSTANCE;
    }
}
