/*
 * An unchecked WrappedException for parse failures; each constructor hands its message and cause
 * to the parent.
 */
package json;

public final class ParseFailureException extends WrappedException {
    public ParseFailureException(String message) {
        super(message);
    }

    public ParseFailureException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParseFailureException(Throwable cause) {
        super(cause);
    }
}
