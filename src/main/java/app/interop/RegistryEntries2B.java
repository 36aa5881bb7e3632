/*
 * Singleton Firebase ObjectEncoder whose class initializer builds Protobuf annotations with tags 1
 * and 2, each frozen in a separate single-entry map keyed by Protobuf.class and then discarded.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class RegistryEntries2B implements ObjectEncoder<Object> {

    public static final RegistryEntries2B INSTANCE = new RegistryEntries2B();

    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    }

    @Override
    public final void encode(Object eventSource, ObjectEncoderContext eventMessage) {
        // throw null throws NullPointerException when the source is null; a non-null source gets
        // ClassCastException, so this encoder never writes anything.
        if (eventSource == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
