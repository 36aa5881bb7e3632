/*
 * Parcelable bundle of five strings and two SettingsParcel values, written by writeToParcel under
 * field ids 1 to 7 in declaration order.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelableBase;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class PairParcel extends SafeParcelableBase {
    /**
     * RegistrationEntry gets 17 here; the sibling parcel classes pass 16, 18 and 19.
     */
    public static final Parcelable.Creator<PairParcel> CREATOR = new RegistrationEntry(17);

    public final String title;
    public final String subtitle;
    public final String author;
    public final String publisher;
    public final String coverUrl;
    public final SettingsParcel first;
    public final SettingsParcel second;

    /**
     * The five String parameters are positional, so swapping two still compiles yet stores each
     * under the other's id.
     */
    public PairParcel(String title, String subtitle, String author, String publisher, String coverUrl, SettingsParcel first, SettingsParcel second) {
        super(0);
        this.title = title;
        this.subtitle = subtitle;
        this.author = author;
        this.publisher = publisher;
        this.coverUrl = coverUrl;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = j0_2.o(parcel, 20293);
        j0_2.i(parcel, 1, this.title);
        j0_2.i(parcel, 2, this.subtitle);
        j0_2.i(parcel, 3, this.author);
        j0_2.i(parcel, 4, this.publisher);
        j0_2.i(parcel, 5, this.coverUrl);
        // The two nested parcels take ids 6 and 7 and, unlike the strings, also receive flags.
        j0_2.h(parcel, 6, this.first, flags);
        j0_2.h(parcel, 7, this.second, flags);
        j0_2.p(parcel, start);
    }
}
