/*
 * Empty marker type with no state; FlagBase holds one shared instance of it.
 */
package app.flags;

public final class EmptyFlagInfo {
}
