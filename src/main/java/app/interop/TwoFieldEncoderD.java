package app.interop;

import app.core.SingletonMap;
import app.encoding.EventHandler;
import app.encoding.Message2;

public final class TwoFieldEncoderD implements EventHandler {

    public static final TwoFieldEncoderD instance = new TwoFieldEncoderD();

    // Field properties are built for each tag but not kept.
    static {
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(1, IntEncoding.DEFAULT)));
        SingletonMap.freeze(SingletonMap.of(TypeKey.class, new Binding(2, IntEncoding.DEFAULT)));
    }

    // The encoded type is not available, so any non-null value is rejected.
    @Override
    public final void encode(Object obj, Object message) {
        if (obj == null) {
            Message2 context = (Message2) message;
            throw null;
        }
        throw new ClassCastException();
    }
}
