package app.support;

import app.core.StringHelper;

/**
 * Stateless; callers share the single INSTANCE rather than building new ones.
 */
public final class TrioRegistrant implements Q9.d_2 {
    public static final TrioRegistrant INSTANCE = new TrioRegistrant();

    // Always throws: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void a(Object value, Object context) {
        if (value == null) {
            Q9.e_2 typedContext = (Q9.e_2) context;
            throw null;
        }
        throw new ClassCastException();
    }

    // Builds the field property maps; the results are not kept.
    static {
        // Runs once per class load; field numbers 1 to 3 follow in order with the default kind.
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(1, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(2, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(3, J7.c_2.DEFAULT)));
    }
}
