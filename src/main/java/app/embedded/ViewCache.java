/*
 * Holds one static concurrent map that every caller in the process shares.
 */
package app.embedded;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ViewCache {
    public static final ConcurrentHashMap entries = new ConcurrentHashMap();
}
