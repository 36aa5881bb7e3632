package app.interop;

import app.core.SingletonMap;
import app.encoding.EventHandler;
import app.encoding.Message2;

/**
 * Every call to encode ends in an exception, so this handler never writes a field.
 */
public final class SixFieldEncoder implements EventHandler {

    public static final SixFieldEncoder instance = new SixFieldEncoder();

    // Field properties are built for each tag but not kept.
    static {
        // Tags run from 1 to 6 in order, each with the default int encoding.
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(1, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(2, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(3, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(4, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(5, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(6, IntEncoding.DEFAULT)));
    }

    // The encoded type is not available, so any non-null value is rejected.
    @Override
    public final void encode(Object obj, Object message) {
        if (obj == null) {
            Message2 context = (Message2) message;
            // throw null raises NullPointerException, and only after message has passed its cast
            // to Message2.
            throw null;
        }
        throw new ClassCastException();
    }
}
