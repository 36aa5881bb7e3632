package app.interop;

import app.core.StringHelper;
import app.encoders.EventHandler;
import app.encoders.Message2;

/**
 * Handler registered under tags 1 to 3. accept always throws.
 */
public final class ThreeEntryRegistrar implements EventHandler {
    public static final ThreeEntryRegistrar INSTANCE = new ThreeEntryRegistrar();

    @Override
    public final void accept(Object value, Object context) {
        // A null value raises NullPointerException. Anything else raises ClassCastException.
        if (value == null) {
            Message2 encoderContext = (Message2) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Tags 1 to 3 all use FieldEncoding.DEFAULT. Each map built here is not kept.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(1, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(2, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(3, FieldEncoding.DEFAULT)));
    }
}
