/*
 * Declares a singleton object encoder whose class initialization builds, freezes and discards
 * single-entry maps from the Protobuf annotation type to built AtProtobuf properties. INSTANCE is
 * assigned first, since static initializers run in text order. encode never writes to the context;
 * every call throws.
 */
package app.interop;

import app.core.SingletonMap;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

public final class Registrar3B implements ObjectEncoder<Object> {
   public static final Registrar3B INSTANCE = new Registrar3B();

   static {
      // field properties for tags 1 to 3
      SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(1).build()));
      SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(2).build()));
      SingletonMap.freeze(SingletonMap.of(Protobuf.class, new AtProtobuf().tag(3).build()));
   }

   @Override
   public final void encode(Object args1, ObjectEncoderContext args2) {
      // no value can be encoded: null fails after the context cast, anything else with a ClassCastException
      if (args1 == null) {
         ObjectEncoderContext context = (ObjectEncoderContext) args2;
         // throw null raises a NullPointerException.
         throw null;
      }
      throw new ClassCastException();
   }
}
