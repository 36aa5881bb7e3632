/*
 * Holds one shared ObjectEncoder instance. Its static initializer builds protobuf field
 * descriptors with tags 1 through 4, passes each one to SingletonMap.freeze and discards the
 * results. Its encode method never completes normally.
 */
package app.codec;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class ConfigRegistrarFour implements ObjectEncoder<Object> {
    public static final ConfigRegistrarFour INSTANCE = new ConfigRegistrarFour();

    // Field descriptors for tags 1 to 4
    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(4).build()));
    }

    @Override
    public final void encode(Object eventBus, ObjectEncoderContext payloadObj) {
        // A null object ends in a NullPointerException from throw null; the cast before it does
        // not change that outcome.
        if (eventBus == null) {
            ObjectEncoderContext payload = (ObjectEncoderContext) payloadObj;
            throw null;
        }
        // Any non-null object is rejected with a ClassCastException.
        throw new ClassCastException();
    }
}
