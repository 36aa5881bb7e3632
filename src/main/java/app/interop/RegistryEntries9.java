/*
 * Singleton Firebase ObjectEncoder whose class initializer builds nine Protobuf field annotations
 * with tags 1 through 9 and freezes each in its own single-entry map keyed by Protobuf.class. The
 * encode method accepts any object but never completes an encoding.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class RegistryEntries9 implements ObjectEncoder<Object> {

    public static final RegistryEntries9 INSTANCE = new RegistryEntries9();

    static {
        // Tags run in ascending order from 1 to 9, one annotation per statement; each frozen map
        // is built and then discarded, because no field or variable keeps a reference to it.
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(4).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(5).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(6).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(7).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(8).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(9).build()));
    }

    @Override
    public final void encode(Object eventSource, ObjectEncoderContext eventMessage) {
        // throw null raises NullPointerException when the source is null; any non-null source gets
        // ClassCastException, so every call ends with an exception and nothing is written to the
        // context.
        if (eventSource == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
