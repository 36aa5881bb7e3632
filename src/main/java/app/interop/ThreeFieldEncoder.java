package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

/**
 * Every call to encode ends in an exception, so this handler never writes a field.
 */
public final class ThreeFieldEncoder implements ObjectEncoder<Object> {

    public static final ThreeFieldEncoder instance = new ThreeFieldEncoder();

    // Field properties are built for each tag but not kept.
    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
    }

    // The encoded type is not available, so any non-null value is rejected.
    @Override
    public final void encode(Object obj, ObjectEncoderContext message) {
        if (obj == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) message;
            // throw null raises NullPointerException, and only after message has passed its cast
            // to ObjectEncoderContext.
            throw null;
        }
        throw new ClassCastException();
    }
}
