package app.interop;

import descriptors.FieldProperties;
import encoding.EventHandler;
import encoding.Message2;

public final class Registrar3B implements EventHandler {
   public static final Registrar3B INSTANCE = new Registrar3B();

   static {
      // field properties for tags 1 to 3
      FieldProperties.build(FieldProperties.of(ProtoField.class, new ProtoFieldValue(1, NumberEncoding.DEFAULT)));
      FieldProperties.build(FieldProperties.of(ProtoField.class, new ProtoFieldValue(2, NumberEncoding.DEFAULT)));
      FieldProperties.build(FieldProperties.of(ProtoField.class, new ProtoFieldValue(3, NumberEncoding.DEFAULT)));
   }

   @Override
   public final void accept(Object args1, Object args2) {
      // no value can be encoded: null fails after the context cast, anything else with a ClassCastException
      if (args1 == null) {
         Message2 context = (Message2) args2;
         throw null;
      }
      throw new ClassCastException();
   }
}
