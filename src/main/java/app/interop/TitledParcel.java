/*
 * Mutable safe-parcel object holding a title, a subtitle and a count. It writes them under tags 2,
 * 3 and 4 inside one object header, and CREATOR builds instances through MultiTypeParcelCreator
 * with selector 6.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class TitledParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<TitledParcel> CREATOR = new MultiTypeParcelCreator(6);

    /**
     * Public and mutable; a new instance starts with null strings and a count of 0.
     */
    public String title;
    public String subtitle;
    public int count;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int position = SafeParcelWriter.beginObjectHeader(out);
        // No tag 1 is written; the tags start at 2, and readers must expect that.
        SafeParcelWriter.writeString(out, 2, title, false);
        SafeParcelWriter.writeString(out, 3, subtitle, false);
        SafeParcelWriter.writeInt(out, 4, count);
        SafeParcelWriter.finishObjectHeader(out, position);
    }

    public TitledParcel() {
        super();
    }
}
