package app.support;

import app.core.StringHelper;

/**
 * Stateless; callers share the single INSTANCE rather than building new ones.
 */
public final class QuintupleRegistrant implements Q9.d_2 {
    public static final QuintupleRegistrant INSTANCE = new QuintupleRegistrant();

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
        // Runs once per class load; the first argument counts fields 1 to 5, in order, all with
        // the default kind.
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(1, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(2, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(3, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(4, J7.c_2.DEFAULT)));
        StringHelper.unmodifiableCopy(
            StringHelper.singletonMap(J7.d_2.class,
                new J7.a_2(5, J7.c_2.DEFAULT)));
    }
}
