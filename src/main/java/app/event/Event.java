/*
 * Immutable holder for one EventPayload. Its toString prints the EventPayload class object, not
 * the payload's runtime class, followed by the payload.
 */
package app.event;

import model.EventPayload;

public final class Event {
    public final EventPayload payload;

    public Event(EventPayload payload) {
        this.payload = payload;
    }

    public String toString() {
        Class<EventPayload> clazz = EventPayload.class;
        EventPayload eventPayload = this.payload;
        return "Event{type: " + String.valueOf(clazz) + ", payload: " + eventPayload + "}";
    }
}
