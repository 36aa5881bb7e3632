/*
 * An unchecked exception base whose constructors pass the message and cause to RuntimeException;
 * the no-argument form supplies a fixed missing-fields message.
 */
package json;

public class WrappedException extends RuntimeException {
    public WrappedException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    public WrappedException(String message) {
        super(message);
    }

    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
