package app.interop;

import A1.Descriptors;
import Q9.EventHandler;
import Q9.Message2;

public final class CodecRegistrarOne implements EventHandler {
  public static final CodecRegistrarOne INSTANCE = new CodecRegistrarOne();

  static {
    // Builds descriptors for field tags 1 to 8 once, when the class loads.
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(1, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(2, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(3, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(4, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(5, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(6, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(7, TagEncoding.DEFAULT)));
    Descriptors.build(Descriptors.withProperty(FieldTag.class, new FieldTagValue(8, TagEncoding.DEFAULT)));
  }

  @Override
  public final void handle(Object event, Object message) {
    // Every path throws: a null event throws NullPointerException after the cast, any other event
    // ClassCastException.
    if (event == null) {
      Message2 context = (Message2) message;
      throw null;
    }
    // Non-null events are always rejected.
    throw new ClassCastException();
  }
}
