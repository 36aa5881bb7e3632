/*
 * Provides an ObjectEncoder instance whose encode throws for every input; loading the class builds
 * six Protobuf annotation values. They carry tags 1 to 6 in order, one more than
 * QuintupleRegistrant, each with IntEncoding.DEFAULT, and each is wrapped by SingletonMap.of under
 * the Protobuf.class key and passed to SingletonMap.freeze.
 */
package app.support;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class SextupleRegistrant implements ObjectEncoder<Object> {
    /**
     * Created before the static block runs, because static initializers execute in textual order.
     */
    public static final SextupleRegistrant INSTANCE = new SextupleRegistrant();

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
        // An exception in any of these six steps fails class initialization: the first use of the
        // class throws ExceptionInInitializerError and later uses throw NoClassDefFoundError.
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(1).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(2).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(3).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(4).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(5).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
        SingletonMap.freeze(
            SingletonMap.of(Protobuf.class,
                new AtProtobuf().tag(6).intEncoding(Protobuf.IntEncoding.DEFAULT).build()));
    }
}
