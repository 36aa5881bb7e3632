/*
 * Holds one event's type, id, time, session, data object and byte size, filled from a source event
 * by fromSource. equals and hashCode use the same six fields, so entities behave consistently in
 * hash-based collections.
 */
package data.events;

import hc.a_2;

import hc.n_2;

import java.nio.charset.StandardCharsets;
import java.util.Objects;

import td.g_2;

public final class EventEntity {
    public String type;

    public String time;
    public String eventId;
    public g_2 data;
    public String sessionId;
    /**
     * Counts bytes, not characters: a string of three two-byte UTF-8 characters gives 6.
     */
    public int eventSize;

    // Builds an entity from an event, recording the UTF-8 size of its serialized data.
    public static EventEntity fromSource(a_2 source) {
        String type = source.d.h();
        String time = n_2.f(source.e);
        // Computed once here, so later changes to data do not update eventSize.
        int eventSize = source.f.x(false).getBytes(StandardCharsets.UTF_8).length;
        EventEntity entity = new EventEntity();
        entity.type = type;
        entity.eventId = source.a;
        entity.time = time;
        entity.data = source.f;
        entity.sessionId = source.b;
        entity.eventSize = eventSize;
        return entity;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && EventEntity.class == other.getClass()) {
            EventEntity that = (EventEntity) other;
            return this.eventSize == that.eventSize
                    && Objects.equals(this.type, that.type)
                    && Objects.equals(this.eventId, that.eventId)
                    && Objects.equals(this.time, that.time)
                    && Objects.equals(this.data, that.data)
                    && Objects.equals(this.sessionId, that.sessionId);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // The constant 0 shifts every hash alike and never tells two entities apart.
        return Objects.hash(0, this.type, this.eventId, this.time, this.data, this.sessionId, this.eventSize);
    }

    @Override
    public final String toString() {
        // data must be non-null here because x(false) is called on it; a null data throws
        // NullPointerException.
        return "EventEntity{id=0, type='"
                + this.type
                + '\''
                + ", eventId='"
                + this.eventId
                + '\''
                + ", time="
                + this.time
                + ", data='"
                + this.data.x(false)
                + '\''
                + ", sessionId='"
                + this.sessionId
                + '\''
                + ", eventSize="
                + this.eventSize
                + '}';
    }
}
