/*
 * Holds one result made of two ints, two strings, a byte array, a Point array and nine nested
 * parcelables, and writes them to a Parcel. Tags 1 to 15 follow the constructor's parameter order,
 * not the order the fields are declared in. CREATOR rebuilds instances through
 * MultiTypeParcelCreator, selected by the value 15.
 */
package app.interop;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.ParcelableBase;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;

public final class FaceResultParcel extends ParcelableBase {

    /**
     * The value 15 picks which type MultiTypeParcelCreator builds; it must match this class, or
     * unparcelling yields another type.
     */
    public static final Parcelable.Creator<FaceResultParcel> CREATOR = new MultiTypeParcelCreator(15);

    public final int trackingId;
    public final String label;
    public final String text;
    public final byte[] data;
    public final Point[] landmarks;
    public final int score;
    public final ContourParcel contour;
    public final LandmarkParcel landmark;
    public final BoundsParcel bounds;
    public final AngleParcel angle;
    public final PoseParcel pose;
    public final PairParcel pair;
    public final StringPairParcel stringPair;
    public final ModelParcel model;
    public final StringBundleParcel stringBundle;

    /**
     * Parameter order matters: stringPair comes before pose, angle and pair, which matches their
     * tags 10 to 13.
     */
    public FaceResultParcel(
            int trackingId,
            String label,
            String text,
            byte[] data,
            Point[] landmarks,
            int score,
            ContourParcel contour,
            LandmarkParcel landmark,
            BoundsParcel bounds,
            StringPairParcel stringPair,
            PoseParcel pose,
            AngleParcel angle,
            PairParcel pair,
            ModelParcel model,
            StringBundleParcel stringBundle) {
        super(0);
        this.trackingId = trackingId;
        this.label = label;
        this.text = text;
        this.data = data;
        this.landmarks = landmarks;
        this.score = score;
        this.contour = contour;
        this.landmark = landmark;
        this.bounds = bounds;
        this.stringPair = stringPair;
        this.pose = pose;
        this.angle = angle;
        this.pair = pair;
        this.model = model;
        this.stringBundle = stringBundle;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The position returned here must be handed to j0_2.p at the end, after every field has
        // been written.
        int position = j0_2.o(out, 20293);
        // Both ints use this pattern: j0_2.n with the tag, then a raw writeInt of the value.
        j0_2.n(out, 1, 4);
        out.writeInt(trackingId);
        j0_2.i(out, 2, label);
        j0_2.i(out, 3, text);
        j0_2.b(out, 4, data);
        j0_2.l(out, 5, landmarks, flags);
        j0_2.n(out, 6, 4);
        out.writeInt(score);
        // From here on, each nested parcelable gets its own tag, and flags are passed along
        // unchanged.
        j0_2.h(out, 7, contour, flags);
        j0_2.h(out, 8, landmark, flags);
        j0_2.h(out, 9, bounds, flags);
        j0_2.h(out, 10, stringPair, flags);
        j0_2.h(out, 11, pose, flags);
        j0_2.h(out, 12, angle, flags);
        j0_2.h(out, 13, pair, flags);
        j0_2.h(out, 14, model, flags);
        j0_2.h(out, 15, stringBundle, flags);
        j0_2.p(out, position);
    }
}
