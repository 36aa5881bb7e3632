package app.interop;

import app.core.StringHelper;
import app.encoders.EventHandler;
import app.encoders.Message2;

/**
 * Handler registered under tag 1 only. accept always throws.
 */
public final class OneEntryRegistrar implements EventHandler {
    public static final OneEntryRegistrar INSTANCE = new OneEntryRegistrar();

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
    }
}
