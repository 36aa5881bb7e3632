package app.codec;

public final class ConfigRegistrarFour implements events.EventHandler {
    /**
     * INSTANCE is assigned before the static block runs, as static initializers execute in textual
     * order.
     */
    public static final ConfigRegistrarFour INSTANCE = new ConfigRegistrarFour();

    // Field descriptors for tags 1 to 4
    static {
        // Each tag from 1 to 4 is registered with the same ImageClickListener.DEFAULT value.
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(1, ImageClickListener.DEFAULT)));
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(2, ImageClickListener.DEFAULT)));
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(3, ImageClickListener.DEFAULT)));
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(4, ImageClickListener.DEFAULT)));
    }

    @Override
    public final void handle(Object eventBus, Object payloadObj) {
        if (eventBus == null) {
            events.Message2 payload = (events.Message2) payloadObj;
            throw null;
        }
        throw new ClassCastException();
    }
}
