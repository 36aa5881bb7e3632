/*
 * Singleton Firebase ObjectEncoder whose class initializer builds four Protobuf annotations with
 * tags 1 to 4, in ascending order, each frozen inside its own single-entry map keyed by
 * Protobuf.class; the maps are not stored anywhere.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class RegistryEntries4A implements ObjectEncoder<Object> {

    public static final RegistryEntries4A INSTANCE = new RegistryEntries4A();

    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(4).build()));
    }

    @Override
    public final void encode(Object eventSource, ObjectEncoderContext eventMessage) {
        // throw null produces a NullPointerException when the source is null; a non-null source
        // produces ClassCastException, so encode never finishes normally and writes nothing to the
        // context.
        if (eventSource == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
