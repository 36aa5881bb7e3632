/*
 * Carries a count and two strings as a safe-parcel object. writeToParcel opens an object header,
 * writes the fields under tags 1 to 3, then closes the header at the saved position so its size is
 * filled in. Because the writeNull flag is false, a null string is left out of the parcel rather
 * than written.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPairParcel extends AbstractSafeParcelable {
    /**
     * Selector 26 tells the shared MultiTypeParcelCreator to build this type when reading.
     */
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new MultiTypeParcelCreator(26);

    public final int count;
    public final String first;
    public final String second;

    /**
     * The fields are assigned in a different order from the parameters, but each value goes to the
     * field of the same name.
     */
    public StringPairParcel(int count, String first, String second) {
        super();
        this.first = first;
        this.second = second;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int position = SafeParcelWriter.beginObjectHeader(out);
        SafeParcelWriter.writeString(out, 1, first, false);
        SafeParcelWriter.writeString(out, 2, second, false);
        // count is written last, under tag 3; the strings go under tags 1 and 2.
        SafeParcelWriter.writeInt(out, 3, count);
        SafeParcelWriter.finishObjectHeader(out, position);
    }
}
