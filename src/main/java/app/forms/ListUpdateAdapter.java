/*
 * Wraps a bound function reference, so invoking it with a list forwards that list, with null as
 * the second argument, to submitList on the receiver RootViewModel and then returns Unit.
 */
package app.forms;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ListUpdateAdapter extends FunctionReferenceImpl implements Function1 {

    @Override
    public final Object invoke(Object p1) {
        List<?> variants = (List<?>) p1;
        ((RootViewModel) this.receiver).submitList(variants, null);
        return Unit.INSTANCE;
    }

    public ListUpdateAdapter(int arity, Object receiver, Class owner, String name, String signature, int flags) {
        super(arity, receiver, owner, name, signature, flags);
    }
}
