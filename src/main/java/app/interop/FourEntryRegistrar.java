package app.interop;

import app.core.StringHelper;
import app.encoders.EventHandler;
import app.encoders.Message2;

/**
 * Handler registered under tags 1 to 4. accept always throws.
 */
public final class FourEntryRegistrar implements EventHandler {
    public static final FourEntryRegistrar INSTANCE = new FourEntryRegistrar();

    @Override
    public final void accept(Object value, Object context) {
        // A null value raises NullPointerException through throw null. Any other value raises
        // ClassCastException.
        if (value == null) {
            Message2 encoderContext = (Message2) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Tags 1 to 4 all use FieldEncoding.DEFAULT. Each map built here is not kept.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(1, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(2, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(3, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(4, FieldEncoding.DEFAULT)));
    }
}
