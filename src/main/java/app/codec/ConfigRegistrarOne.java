package app.codec;

public final class ConfigRegistrarOne implements events.EventHandler {
    /**
     * INSTANCE is assigned before the static block below runs, because Java executes static
     * initializers in textual order.
     */
    public static final ConfigRegistrarOne INSTANCE = new ConfigRegistrarOne();

    // Field descriptors for tags 1 and 2
    static {
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(1, ImageClickListener.DEFAULT)));
        support.FieldHelper.describe(support.FieldHelper.annotate(RegisteredType.class, new ChatTheme(2, ImageClickListener.DEFAULT)));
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
