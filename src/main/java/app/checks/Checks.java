/*
 * require throws IllegalArgumentException when condition is false; String.format builds the
 * message only in that case.
 */
package app.checks;

/**
 * Argument checks of the chat SDK.
 */
public final class Checks {

    public static void require(boolean condition, String format, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(format, args));
        }
    }
}
