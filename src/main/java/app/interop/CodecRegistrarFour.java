/*
 * Singleton ObjectEncoder whose class initializer builds Protobuf annotations for field tags 1 to
 * 3 and passes each through SingletonMap.of and SingletonMap.freeze, keeping no reference to the
 * results. Its encode never writes to the context: a null event ends in NullPointerException, and
 * any other event ends in ClassCastException.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class CodecRegistrarFour implements ObjectEncoder<Object> {
  public static final CodecRegistrarFour INSTANCE = new CodecRegistrarFour();

  static {
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
    SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
  }

  @Override
  public final void encode(Object event, ObjectEncoderContext message) {
    if (event == null) {
      ObjectEncoderContext context = (ObjectEncoderContext) message;
      // throw null raises NullPointerException.
      throw null;
    }
    throw new ClassCastException();
  }
}
