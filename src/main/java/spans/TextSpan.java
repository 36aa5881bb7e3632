/*
 * A span made of a start Symbol, an end Symbol and a Marker style, compared field by field, with
 * null allowed in each field.
 */
package spans;

import symbols.Marker;
import symbols.Symbol;

import java.util.Objects;

public final class TextSpan {
    public final Symbol start;
    public final Symbol end;
    public final Marker style;

    public TextSpan(Symbol start, Symbol end, Marker style) {
        this.start = start;
        this.end = end;
        this.style = style;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof TextSpan)) {
            return false;
        }
        TextSpan textSpan = (TextSpan) obj;
        return Objects.equals(start, textSpan.start) && Objects.equals(end, textSpan.end) && Objects.equals(style, textSpan.style);
    }

    @Override
    public final int hashCode() {
        // XOR keeps equal spans at equal hashes, but it ignores order, so swapping start and end
        // gives the same hash even though the spans are not equal.
        return Objects.hashCode(start) ^ Objects.hashCode(end) ^ Objects.hashCode(style);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("[ ");
        sb.append(this.start);
        sb.append(" , ");
        sb.append(this.end);
        sb.append(" : ");
        // A null style prints as null; otherwise only its value field is shown, giving for example
        // [ a , b : 3 ] where a and b are the symbols' text.
        sb.append(this.style == null ? "null" : Integer.valueOf(this.style.value));
        sb.append(" ]");
        return sb.toString();
    }
}
