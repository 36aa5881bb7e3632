package json;

/**
 * Unchecked base for failures here. The no-argument form carries a fixed message.
 */
public class WrappedException extends RuntimeException {
    public WrappedException() {
        super("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
    }

    public WrappedException(String str) {
        super(str);
    }

    public WrappedException(String str, Throwable th) {
        super(str, th);
    }

    public WrappedException(Throwable th) {
        super(th);
    }
}
