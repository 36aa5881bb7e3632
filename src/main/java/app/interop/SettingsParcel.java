/*
 * Parcelable with six ints, a boolean and a label; writeToParcel writes them under ids 1 to 8 in
 * declaration order.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelableBase;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class SettingsParcel extends SafeParcelableBase {
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new RegistrationEntry(16);

    public final int startX;
    public final int startY;
    public final int endX;
    public final int endY;
    public final int width;
    public final int height;
    public final boolean flag;
    public final String label;

    /**
     * Values are stored as given, with no range or ordering checks between start, end and size.
     */
    public SettingsParcel(int startX, int startY, int endX, int endY, int width, int height, boolean flag, String label) {
        super(0);
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.width = width;
        this.height = height;
        this.flag = flag;
        this.label = label;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = j0_2.o(parcel, 20293);
        // Each primitive is preceded by n with its id and 4, the byte size of the int written
        // next.
        j0_2.n(parcel, 1, 4);
        parcel.writeInt(this.startX);
        j0_2.n(parcel, 2, 4);
        parcel.writeInt(this.startY);
        j0_2.n(parcel, 3, 4);
        parcel.writeInt(this.endX);
        j0_2.n(parcel, 4, 4);
        parcel.writeInt(this.endY);
        j0_2.n(parcel, 5, 4);
        parcel.writeInt(this.width);
        j0_2.n(parcel, 6, 4);
        parcel.writeInt(this.height);
        j0_2.n(parcel, 7, 4);
        // The boolean goes out as an int: true becomes 1 and false 0, so it uses the same 4-byte
        // form as the ints.
        parcel.writeInt(this.flag ? 1 : 0);
        j0_2.i(parcel, 8, this.label);
        j0_2.p(parcel, start);
    }
}
