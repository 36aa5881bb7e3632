/*
 * Immutable record of a name, code, two Floats, a Long timestamp and a BoundingFloats, each cast
 * out of a RecordBuilder.
 */
package app.interop;

import app.records.RecordBuilder;

public final class ParsedRecord {
    public final String name;
    public final String code;
    public final Float confidence;
    public final Float ratio;
    public final Long timestamp;
    public final BoundingFloats bounds;

    /**
     * A slot holding the wrong type raises ClassCastException; null slots stay null.
     */
    public ParsedRecord(RecordBuilder parsed) {
        this.name = (String) parsed.name;
        this.code = (String) parsed.code;
        this.confidence = (Float) parsed.confidence;
        this.ratio = (Float) parsed.ratio;
        this.timestamp = (Long) parsed.timestamp;
        this.bounds = (BoundingFloats) parsed.bounds;
    }
}
