package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class TwoFieldEncoderD implements ObjectEncoder<Object> {

    public static final TwoFieldEncoderD instance = new TwoFieldEncoderD();

    // Field properties are built for each tag but not kept.
    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    }

    // The encoded type is not available, so any non-null value is rejected.
    @Override
    public final void encode(Object obj, ObjectEncoderContext message) {
        if (obj == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) message;
            throw null;
        }
        throw new ClassCastException();
    }
}
