/*
 * Singleton ObjectEncoder whose class initializer builds Protobuf annotations for tags 1 and 2 and
 * passes each through SingletonMap.of and freeze. Its encode throws for every input and never
 * writes to the context.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class CodecRegistrarThree implements ObjectEncoder<Object> {
  public static final CodecRegistrarThree INSTANCE = new CodecRegistrarThree();

  static {
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
  }

  @Override
  public final void encode(Object event, ObjectEncoderContext message) {
    if (event == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) message;
      // throw null raises NullPointerException for a null event.
      throw null;
    }
    throw new ClassCastException();
  }
}
