/*
 * A null JSON value; any JsonNull equals any other, and all of them share one class-based hash.
 */
package json;

public final class JsonNull extends DataSource {
    public static final JsonNull INSTANCE = new JsonNull();

    @Override
    public final boolean equals(Object o) {
        return o instanceof JsonNull;
    }

    @Override
    public final int hashCode() {
        return JsonNull.class.hashCode();
    }
}
