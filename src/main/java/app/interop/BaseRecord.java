/*
 * Declares an empty abstract class with no fields, constructors or methods of its own.
 */
package app.interop;

public abstract class BaseRecord {

}
