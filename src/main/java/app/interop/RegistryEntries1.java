package app.interop;

import app.core.StringHelper;

public final class RegistryEntries1 implements events.EventHandler {

    public static final RegistryEntries1 INSTANCE = new RegistryEntries1();

    static {
        // Runs once, when the class is initialized. The returned copy is not kept.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(1, ComponentScope.DEFAULT)));
    }

    /**
     * Always throws: NullPointerException for a null source with an EventContext message, else
     * ClassCastException.
     */
    @Override
    public void accept(Object eventSource, Object eventMessage) {
        if (eventSource == null) {
            events.EventContext context = (events.EventContext) eventMessage;
            throw null;
        }
        throw new ClassCastException();
    }
}
