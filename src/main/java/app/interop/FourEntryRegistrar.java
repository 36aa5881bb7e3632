/*
 * Singleton Firebase ObjectEncoder; class setup builds four Protobuf tag descriptors, and encode
 * never returns normally.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class FourEntryRegistrar implements ObjectEncoder<Object> {
    public static final FourEntryRegistrar INSTANCE = new FourEntryRegistrar();

    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        // A null value reaches throw null, raising NullPointerException; any other value raises
        // ClassCastException.
        if (value == null) {
            ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Tags run 1 to 4; each Protobuf annotation is wrapped in a SingletonMap keyed by
        // Protobuf.class and handed to freeze.
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(4).build()));
    }
}
