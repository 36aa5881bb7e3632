package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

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

    /**
     * Field ids run 2 to 9 in declaration order, and visible is written as int 1 or 0. Changing an
     * id or the order changes the written layout.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The position returned here is passed to the closing call on the last line. Every field
        // write must stay between those two calls.
        int start = com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.o(parcel, 20293);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 2, 4);
        parcel.writeInt(this.flags);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 3, 4);
        parcel.writeInt(leftEdge);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 4, 4);
        parcel.writeInt(topEdge);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 5, 4);
        parcel.writeInt(rightEdge);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 6, 4);
        parcel.writeInt(bottomEdge);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 7, 4);
        parcel.writeInt(confidence);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.n(parcel, 8, 4);
        parcel.writeInt(visible ? 1 : 0);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.i(parcel, 9, label);
        com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2.p(parcel, start);
    }

    public FaceBox() {
        super();
    }
}
