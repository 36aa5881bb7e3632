/*
 * A JSON object whose members live in a MemberMap; equality and hash come only from that map.
 */
package json;

import internal.MemberMap;

public final class JsonObject extends DataSource {
    public final MemberMap fields = new MemberMap(false);

    @Override
    public final boolean equals(Object o) {
        return o == this || o instanceof JsonObject && ((JsonObject) o).fields.equals(fields);
    }

    @Override
    public final int hashCode() {
        return fields.hashCode();
    }
}
