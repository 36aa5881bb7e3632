/*
 * Copies eleven values from a GlideApp object into final fields, casting each one to its declared
 * type. A value of another type makes construction fail with ClassCastException, while null values
 * pass the casts. Afterwards the record no longer reads from the parcel's fields.
 */
package app.interop;

import app.model.GlideApp;

public final class FaceRecord {
    public final String displayName;
    public final String description;
    public final String category;
    public final String tag;
    public final FormatValue payload;
    public final String source;
    public final Boolean isEnabled;
    public final Boolean isVisible;
    public final Boolean isLocked;
    public final Integer priority;
    public final Integer weight;

    /**
     * The parcel must be non-null, or the first field read throws NullPointerException.
     */
    public FaceRecord(GlideApp parcel) {
        displayName = (String) parcel.displayName;
        description = (String) parcel.description;
        category = (String) parcel.category;
        tag = (String) parcel.tag;
        payload = (FormatValue) parcel.payload;
        source = (String) parcel.source;
        isEnabled = (Boolean) parcel.isEnabled;
        isVisible = (Boolean) parcel.isVisible;
        isLocked = (Boolean) parcel.isLocked;
        priority = (Integer) parcel.priority;
        weight = (Integer) parcel.weight;
    }
}
