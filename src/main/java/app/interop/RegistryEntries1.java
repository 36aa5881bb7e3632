/*
 * Singleton Firebase ObjectEncoder whose class initializer builds one Protobuf field annotation
 * with tag 1 and wraps it in a frozen single-entry map keyed by Protobuf.class.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class RegistryEntries1 implements ObjectEncoder<Object> {

    public static final RegistryEntries1 INSTANCE = new RegistryEntries1();

    static {
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    }

    @Override
    public final void encode(Object eventSource, ObjectEncoderContext eventMessage) {
        // throw null raises NullPointerException for a null source; any other source gets
        // ClassCastException, so encode never returns normally.
        if (eventSource == null) {
            ObjectEncoderContext context = (ObjectEncoderContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
