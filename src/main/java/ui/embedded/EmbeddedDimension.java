/*
 * A value type pairing an int spec with a fill flag. equals, hashCode and toString each use both
 * fields, so two instances are equal exactly when spec and fill both match.
 */
package ui.embedded;

import app.core.StringHelper;

public final class EmbeddedDimension {
    public final boolean fill;
    public final int spec;

    public EmbeddedDimension(int n, boolean bl) {
        this.spec = n;
        this.fill = bl;
    }

    public final boolean equals(Object object) {
        if (this != object) {
            if (object instanceof EmbeddedDimension) {
                EmbeddedDimension other = (EmbeddedDimension)object;
                if (this.spec == other.spec && this.fill == other.fill) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final int hashCode() {
        int n = this.spec;
        int n2 = Integer.hashCode(n);
        int n3 = n2 * 31;
        // Hash is 31 times Integer.hashCode(spec) plus Boolean.hashCode(fill); for spec 2 with
        // fill true that is 62 plus 1231, which is 1293.
        return Boolean.hashCode(this.fill) + n3;
    }

    public final String toString() {
        String string2 = "EmbeddedDimension(spec=";
        StringBuilder stringBuilder = new StringBuilder(string2);
        stringBuilder.append(this.spec);
        string2 = ", fill=";
        stringBuilder.append(string2);
        // StringHelper adds the fill value and the closing ')' to the text built so far.
        return StringHelper.appendBoolChar(stringBuilder, this.fill, ')');
    }
}
