/*
 * Callback contract: an implementation receives one Event per call.
 */
package app.event;

public interface EventListener {
    void onEvent(Event event);
}
