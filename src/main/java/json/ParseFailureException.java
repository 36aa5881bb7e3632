package json;

/**
 * Parse failures. This is a WrappedException, so it is unchecked.
 */
public final class ParseFailureException extends WrappedException {
    public ParseFailureException(String str) {
        super(str);
    }

    public ParseFailureException(String str, Throwable th) {
        super(str, th);
    }

    public ParseFailureException(Throwable th) {
        super(th);
    }
}
