/*
 * Singleton ObjectEncoder whose class initializer builds eight Protobuf annotations, one per field
 * tag from 1 to 8, and passes each through SingletonMap.of and SingletonMap.freeze, keeping no
 * reference to the results. Its encode never writes to the context: a null event ends in
 * NullPointerException, and any other event ends in ClassCastException.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class CodecRegistrarOne implements ObjectEncoder<Object> {
  public static final CodecRegistrarOne INSTANCE = new CodecRegistrarOne();

  static {
    // The calls run in tag order, and each builds a fresh AtProtobuf instance, so no builder state
    // carries over between tags.
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(4).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(5).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(6).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(7).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(8).build()));
  }

  @Override
  public final void encode(Object event, ObjectEncoderContext message) {
    if (event == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) message;
      throw null;
    }
    throw new ClassCastException();
  }
}
