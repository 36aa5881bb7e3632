package app.interop;

import app.core.StringHelper;

public final class RegistryEntries2 implements events.EventHandler {

    public static final RegistryEntries2 INSTANCE = new RegistryEntries2();

    static {
        // Runs once, when the class is initialized. The returned copies are discarded.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(1, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(2, ComponentScope.DEFAULT)));
    }

    /**
     * Always throws: NullPointerException for a null source with an EventContext message,
     * ClassCastException otherwise.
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
