/*
 * SafeParcelable holding two strings, name and tag, written under field ids 2 and 3 inside a
 * SafeParcel object header and read back through a shared MultiTypeParcelCreator.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class StringPair extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    public static final Parcelable.Creator<StringPair> CREATOR = new MultiTypeParcelCreator(4);

    public String name;
    public String tag;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // With writeNull false, a null string is omitted from the parcel rather than written as
        // null.
        SafeParcelWriter.writeString(parcel, 2, name, false);
        SafeParcelWriter.writeString(parcel, 3, tag, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public StringPair() {
        super();
    }
}
