/*
 * Same shape as the four-tag registrar but with descriptors for tags 1 and 2 only: the static
 * block builds and freezes them once at class load, and encode throws on every call.
 */
package app.codec;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class ConfigRegistrarOne implements ObjectEncoder<Object> {
    public static final ConfigRegistrarOne INSTANCE = new ConfigRegistrarOne();

    // Field descriptors for tags 1 and 2
    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    }

    @Override
    public final void encode(Object eventBus, ObjectEncoderContext payloadObj) {
        // Null input gives a NullPointerException, and anything else a ClassCastException.
        if (eventBus == null) {
            ObjectEncoderContext payload = (ObjectEncoderContext) payloadObj;
            throw null;
        }
        throw new ClassCastException();
    }
}
