package app.support;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

/**
 * Stateless; callers share the single INSTANCE rather than building new ones.
 */
public final class DoubleRegistrant implements ObjectEncoder<Object> {
    public static final DoubleRegistrant INSTANCE = new DoubleRegistrant();

    // Always throws: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void encode(Object value, ObjectEncoderContext context) {
        if (value == null) {
            ObjectEncoderContext typedContext = (ObjectEncoderContext) context;
            throw null;
        }
        throw new ClassCastException();
    }

    // Builds the field property maps; the results are not kept.
    static {
        // Runs once per class load; field numbers 1 and 2 share the default kind.
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    }
}
