package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringPair extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    public static final Parcelable.Creator<StringPair> CREATOR = new MultiTypeParcelCreator(4);

    public String name;
    public String tag;

    /**
     * Writes name and tag under field ids 2 and 3, in that order. Both writes stay between the
     * opening and closing calls.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.o(parcel, 20293);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.i(parcel, 2, name);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.i(parcel, 3, tag);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.p(parcel, start);
    }

    public StringPair() {
        super();
    }
}
