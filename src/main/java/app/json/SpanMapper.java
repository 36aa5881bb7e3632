package app.json;

/**
 * Maps a scope to a replacement scope.
 */
public interface SpanMapper {
    /**
     * Returns the scope to use in place of the given one.
     */
    JsonAttribute apply(JsonAttribute scope);
}
