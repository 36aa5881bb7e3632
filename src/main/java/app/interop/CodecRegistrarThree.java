package app.interop;

import A1.Descriptors;
import Q9.EventHandler;
import Q9.Message2;

public final class CodecRegistrarThree implements EventHandler {
  public static final CodecRegistrarThree INSTANCE = new CodecRegistrarThree();

  static {
    // Builds descriptors for field tags 1 and 2 once, when the class loads.
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(1, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(2, TagEncoding.DEFAULT)));
  }

  @Override
  public final void handle(Object event, Object message) {
    // Always throws: NullPointerException for a null event, otherwise ClassCastException.
    if (event == null) {
      Message2 context = (Message2) message;
      throw null;
    }
    throw new ClassCastException();
  }
}
