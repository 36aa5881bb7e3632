/*
 * Pairs a string key with a g_2 content value, in two mutable public fields.
 */
package data.events;

import td.g_2;

public final class PayloadRecord {
    public String key;
    public g_2 content;
}
