/*
 * A suspend lambda that takes a Map and returns a MergedFlow built over a list made from the map's
 * values. It never returns the suspended marker, so each call finishes in one step.
 */
package ui.embedded;

import app.support.ExceptionMapper;

import continuations.SuspendLambda;
import coroutines.Continuation;
import flow.MergedFlow;
import intrinsics.CoroutineSingletons;

import java.util.ArrayList;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.t_2;
import kotlin.jvm.functions.Function2;

public final class ValuesCollector
extends SuspendLambda
implements Function2 {
    /**
     * Holds the Map argument for this one invocation.
     */
    public Object map;

    public ValuesCollector(int n, Continuation continuation) {
        super(n, continuation);
    }

    @Override
    public final Continuation create(Continuation continuation, Object object) {
        // A fresh instance is made per call to hold the argument, so the lambda object that calls
        // create is never changed.
        ValuesCollector valuesCollector = new ValuesCollector(2, continuation);
        valuesCollector.map = object;
        return valuesCollector;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Object object2 = this.map;
        // A failed resume result is thrown here before the map is read.
        ExceptionMapper.throwOnFailure(object);
        Map object3 = (Map)object2;
        // The map's values are passed to t_2.l, and its ArrayList becomes the source list for the
        // merged flow.
        ArrayList list = t_2.l((Iterable)object3.values());
        object = new MergedFlow(list, 0);
        return object;
    }

    /**
     * The arguments are cast to the map and the continuation, and a fresh instance is run straight
     * away with Unit as the resume value.
     */
    public final Object invoke(Object object, Object object2) {
        object = (Map)object;
        Continuation continuation = (Continuation)object2;
        return ((ValuesCollector)this.create(continuation, object)).invokeSuspend(Unit.INSTANCE);
    }
}
