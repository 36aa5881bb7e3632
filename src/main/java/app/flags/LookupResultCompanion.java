/*
 * Empty companion type; LookupResult creates the single instance it exposes as Companion.
 */
package app.flags;

public final class LookupResultCompanion {
}
