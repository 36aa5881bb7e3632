package app.support;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

/**
 * Stateless; callers share the single INSTANCE rather than building new ones.
 */
public final class UnitRegistrant implements ObjectEncoder<Object> {
    public static final UnitRegistrant INSTANCE = new UnitRegistrant();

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
        // Runs once, when the class is first loaded, for a single field entry.
        SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    }
}
