package app.interop;

import app.core.StringHelper;

public final class RegistryEntries9 implements events.EventHandler {

    public static final RegistryEntries9 INSTANCE = new RegistryEntries9();

    static {
        // Runs once, when the class is initialized, binding values 1 to 9 in order. The copies
        // returned by unmodifiableCopy are not stored anywhere.
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(1, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(2, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(3, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(4, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(5, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(6, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(7, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(8, ComponentScope.DEFAULT)));
        StringHelper.unmodifiableCopy(StringHelper.singletonMap(ComponentType.class, new ComponentBinding(9, ComponentScope.DEFAULT)));
    }

    /**
     * Never returns normally. A null source throws ClassCastException if the message is not an
     * EventContext, and NullPointerException if it is. Any non-null source throws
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
