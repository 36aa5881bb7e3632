/*
 * Empty abstract class that declares no fields or methods.
 */
package app.interop;

public abstract class AbstractMarker {
}
