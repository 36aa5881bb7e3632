package app.interop;

import app.core.StringHelper;

public final class RegistryEntries3 implements events.EventHandler {

    public static final RegistryEntries3 INSTANCE = new RegistryEntries3();

    static {
        // Runs once, when the class is initialized. The returned copies are not kept.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(1, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(2, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(3, ComponentScope.DEFAULT)));
    }

    /**
     * Always throws: NullPointerException for a null source with an EventContext message, and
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
