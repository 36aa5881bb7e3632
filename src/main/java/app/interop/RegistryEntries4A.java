package app.interop;

import app.core.StringHelper;

public final class RegistryEntries4A implements events.EventHandler {

    public static final RegistryEntries4A INSTANCE = new RegistryEntries4A();

    static {
        // Runs once, when the class is initialized, binding 1 to 4 in order. The returned copies
        // are not kept.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(1, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(2, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(3, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(4, ComponentScope.DEFAULT)));
    }

    /**
     * Always throws: NullPointerException when the source is null and the message is an
     * EventContext, and ClassCastException in every other case.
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
