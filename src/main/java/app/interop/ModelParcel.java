/*
 * Parcelable record of a header parcel, two strings and four arrays; writeToParcel emits them
 * under numeric field ids 1 to 7.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelableBase;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class ModelParcel extends SafeParcelableBase {
    /**
     * Each parcel class here passes its own number to RegistrationEntry, 18 for this one.
     */
    public static final Parcelable.Creator<ModelParcel> CREATOR = new RegistrationEntry(18);

    public final HeaderParcel header;
    public final String id;
    public final String source;
    public final ItemParcel[] items;
    public final EntryParcel[] entries;
    public final String[] tags;
    public final SessionRecord[] links;

    public ModelParcel(HeaderParcel header, String id, String source, ItemParcel[] items, EntryParcel[] entries, String[] tags, SessionRecord[] links) {
        super(0);
        this.header = header;
        this.id = id;
        this.source = source;
        this.items = items;
        this.entries = entries;
        this.tags = tags;
        this.links = links;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start value from o goes to p after the last field, bracketing all seven writes.
        int start = j0_2.o(parcel, 20293);
        j0_2.h(parcel, 1, this.header, flags);
        j0_2.i(parcel, 2, this.id);
        j0_2.i(parcel, 3, this.source);
        // Strings use i, the header h, tags j and the three parcel arrays l; only the parcelable
        // writes get flags.
        j0_2.l(parcel, 4, this.items, flags);
        j0_2.l(parcel, 5, this.entries, flags);
        j0_2.j(parcel, 6, this.tags);
        j0_2.l(parcel, 7, this.links, flags);
        j0_2.p(parcel, start);
    }
}
