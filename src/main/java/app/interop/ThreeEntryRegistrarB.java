package app.interop;

import app.core.StringHelper;
import app.encoders.EventHandler;
import app.encoders.Message2;

/**
 * Handler registered under tags 1 to 3. accept always throws.
 */
public final class ThreeEntryRegistrarB implements EventHandler {
    public static final ThreeEntryRegistrarB INSTANCE = new ThreeEntryRegistrarB();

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
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(1, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(2, FieldEncoding.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ProtoFieldTag.class, new ProtoFieldTagImpl(3, FieldEncoding.DEFAULT)));
    }
}
