package app.json;

/**
 * Tests whether a scope matches.
 */
public interface SpanPredicate {
  /**
   * Returns true when the scope should be selected.
   */
  boolean matches(JsonAttribute scope);
}
