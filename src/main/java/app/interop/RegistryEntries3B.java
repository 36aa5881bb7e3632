/*
 * Singleton Firebase ObjectEncoder; the class initializer builds Protobuf annotations tagged 1
 * through 3, one per statement, and freezes each inside its own single-entry map keyed by
 * Protobuf.class without keeping it.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class RegistryEntries3B implements ObjectEncoder<Object> {

    public static final RegistryEntries3B INSTANCE = new RegistryEntries3B();

    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
    }

    @Override
    public final void encode(Object eventSource, ObjectEncoderContext eventMessage) {
        // A null source triggers NullPointerException through throw null; every other source
        // triggers ClassCastException, so nothing is ever encoded here.
        if (eventSource == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
