package app.interop;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class TitledParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TitledParcel> CREATOR = new MultiTypeParcelCreator(6);

    /**
     * These fields are mutable and stay null or 0 until set after the no-arg constructor.
     */
    public String title;
    public String subtitle;
    public int count;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int position = j0_2.o(out, 20293);
        // Tag numbering starts at 2: title, subtitle and count take 2, 3 and 4.
        j0_2.i(out, 2, title);
        j0_2.i(out, 3, subtitle);
        j0_2.n(out, 4, 4);
        out.writeInt(count);
        j0_2.p(out, position);
    }

    public TitledParcel() {
        super();
    }
}
