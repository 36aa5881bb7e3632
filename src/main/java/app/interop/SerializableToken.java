/*
 * Serializable class with no fields or methods.
 */
package app.interop;

import java.io.Serializable;

public final class SerializableToken implements Serializable {
}
