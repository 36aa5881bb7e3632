/*
 * Parcelable holding fourteen String fields; writeToParcel writes each through i under ids 1 to
 * 14, matching declaration and constructor order.
 */
package app.interop;

import android.os.Parcel;
import android.os.Parcelable;

import app.safeparcel.SafeParcelableBase;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class StringBundleParcel extends SafeParcelableBase {
    /**
     * RegistrationEntry gets 19 here, distinct from the 16, 17 and 18 used by the sibling parcel
     * classes.
     */
    public static final Parcelable.Creator<StringBundleParcel> CREATOR = new RegistrationEntry(19);

    public final String title;
    public final String subtitle;
    public final String description;
    public final String category;
    public final String url;
    public final String imageUrl;
    public final String thumbnail;
    public final String videoId;
    public final String channel;
    public final String duration;
    public final String views;
    public final String published;
    public final String tagLine;
    public final String footer;

    /**
     * All fourteen parameters are Strings, so a misordered argument compiles silently and ends up
     * under another field's id; match the order of the fields above.
     */
    public StringBundleParcel(String title, String subtitle, String description, String category, String url,
            String imageUrl, String thumbnail, String videoId, String channel, String duration, String views,
            String published, String tagLine, String footer) {
        super(0);
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.category = category;
        this.url = url;
        this.imageUrl = imageUrl;
        this.thumbnail = thumbnail;
        this.videoId = videoId;
        this.channel = channel;
        this.duration = duration;
        this.views = views;
        this.published = published;
        this.tagLine = tagLine;
        this.footer = footer;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The start value returned by o is passed to p only after field 14, so every field write
        // in this method sits between those two calls.
        int start = j0_2.o(parcel, 20293);
        // Each of the fourteen strings gets its own i call with its own id; none are grouped.
        j0_2.i(parcel, 1, this.title);
        j0_2.i(parcel, 2, this.subtitle);
        j0_2.i(parcel, 3, this.description);
        j0_2.i(parcel, 4, this.category);
        j0_2.i(parcel, 5, this.url);
        j0_2.i(parcel, 6, this.imageUrl);
        j0_2.i(parcel, 7, this.thumbnail);
        j0_2.i(parcel, 8, this.videoId);
        j0_2.i(parcel, 9, this.channel);
        j0_2.i(parcel, 10, this.duration);
        j0_2.i(parcel, 11, this.views);
        j0_2.i(parcel, 12, this.published);
        j0_2.i(parcel, 13, this.tagLine);
        j0_2.i(parcel, 14, this.footer);
        j0_2.p(parcel, start);
    }
}
