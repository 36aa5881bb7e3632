/*
 * Empty marker annotation; with no @Retention it is not visible to runtime reflection.
 */
package app.codec;

public @interface RegisteredType {
}
