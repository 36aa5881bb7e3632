/*
 * Parcelable value carrying flags, four edge coordinates, a confidence value, a visible flag and a
 * label string, written in the SafeParcel format and read back through a shared
 * MultiTypeParcelCreator.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class FaceBox extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {

    public static final Parcelable.Creator<FaceBox> CREATOR = new MultiTypeParcelCreator(11);

    public int flags;
    public int leftEdge;
    public int topEdge;
    public int rightEdge;
    public int bottomEdge;
    public int confidence;
    public boolean visible;
    public String label;

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // finishObjectHeader fills in the object length at the position returned by
        // beginObjectHeader, so every field write must sit between the two calls.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 2 through 9 tag each value in the parcel; reading code matches by these ids,
        // so renumbering one breaks existing parcels.
        SafeParcelWriter.writeInt(parcel, 2, this.flags);
        SafeParcelWriter.writeInt(parcel, 3, leftEdge);
        SafeParcelWriter.writeInt(parcel, 4, topEdge);
        SafeParcelWriter.writeInt(parcel, 5, rightEdge);
        SafeParcelWriter.writeInt(parcel, 6, bottomEdge);
        SafeParcelWriter.writeInt(parcel, 7, confidence);
        SafeParcelWriter.writeBoolean(parcel, 8, visible);
        // With writeNull false, a null label is left out of the parcel instead of being written as
        // an explicit null.
        SafeParcelWriter.writeString(parcel, 9, label, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public FaceBox() {
        super();
    }
}
