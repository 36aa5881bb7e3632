/*
 * Singleton Firebase ObjectEncoder whose class setup builds one Protobuf descriptor with tag 1;
 * encode always throws.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class OneEntryRegistrar implements ObjectEncoder<Object> {
    public static final OneEntryRegistrar INSTANCE = new OneEntryRegistrar();

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        // Null goes to throw null, a NullPointerException; non-null values get ClassCastException.
        if (value == null) {
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Keyed by Protobuf.class in a SingletonMap and passed to freeze when the class
        // initializes.
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    }
}
