package app.interop;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class StringPairParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<StringPairParcel> CREATOR = new MultiTypeParcelCreator(26);

    public final int count;
    public final String first;
    public final String second;

    /**
     * The constructor takes count first, but writeToParcel emits it last, under tag 3, after first
     * and second.
     */
    public StringPairParcel(int count, String first, String second) {
        super();
        this.first = first;
        this.second = second;
        this.count = count;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int position = j0_2.o(out, 20293);
        j0_2.i(out, 1, first);
        j0_2.i(out, 2, second);
        j0_2.n(out, 3, 4);
        // count is the only direct Parcel write. The strings go through the helper under tags 1
        // and 2.
        out.writeInt(count);
        j0_2.p(out, position);
    }
}
