/*
 * Holds two ints, eleven floats and two arrays in final fields set once by the constructor.
 * writeToParcel emits them as numbered fields between an opening header call and a closing call.
 * Objects are created from a parcel through CREATOR.
 */
package app.codec;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.android.gms.internal.mlkit_vision_face_bundled.j0_2;
import parcel.SafeParcelableBase;

public final class FaceParams extends SafeParcelableBase {
    public static final Parcelable.Creator<FaceParams> CREATOR = new PermissionType(1);
    public final float angle;
    public final float confidence;
    public final float contours;
    public final int frameHeight;
    public final int frameWidth;
    public final float landmarks;
    public final float maxSize;
    public final float offsetX;
    public final float offsetY;
    public final float padding;
    public final FaceFeature[] ratio;
    public final float scale;
    public final float threshold;
    public final AfMode[] weight;
    public final float minSize;

    /**
     * The arrays are stored by reference, not copied, so later changes to the caller's arrays show
     * up in this object.
     */
    public FaceParams(int frameWidth, int frameHeight, float scale, float offsetX, float offsetY, float angle, float confidence, float threshold, float contours, FaceFeature[] ratio, float minSize, float maxSize, float padding, AfMode[] weight, float landmarks) {
        super(0);
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.scale = scale;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.angle = angle;
        this.confidence = confidence;
        this.threshold = threshold;
        this.contours = contours;
        this.ratio = ratio;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.padding = padding;
        this.weight = weight;
        this.landmarks = landmarks;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is passed to the closing call at the end, so every field write
        // must stay between these two calls.
        int header = j0_2.o(parcel, 20293);
        j0_2.n(parcel, 1, 4);
        parcel.writeInt(this.frameWidth);
        j0_2.n(parcel, 2, 4);
        parcel.writeInt(this.frameHeight);
        j0_2.n(parcel, 3, 4);
        parcel.writeFloat(this.scale);
        j0_2.n(parcel, 4, 4);
        parcel.writeFloat(this.offsetX);
        j0_2.n(parcel, 5, 4);
        parcel.writeFloat(this.offsetY);
        j0_2.n(parcel, 6, 4);
        parcel.writeFloat(this.angle);
        j0_2.n(parcel, 7, 4);
        parcel.writeFloat(this.confidence);
        j0_2.n(parcel, 8, 4);
        parcel.writeFloat(this.threshold);
        // Field ids follow write order, not constructor order: contours is the ninth constructor
        // argument but is written as field 14, while id 9 carries the ratio array.
        j0_2.l(parcel, 9, this.ratio, flags);
        j0_2.n(parcel, 10, 4);
        parcel.writeFloat(this.minSize);
        j0_2.n(parcel, 11, 4);
        parcel.writeFloat(this.maxSize);
        j0_2.n(parcel, 12, 4);
        parcel.writeFloat(this.padding);
        j0_2.l(parcel, 13, this.weight, flags);
        j0_2.n(parcel, 14, 4);
        parcel.writeFloat(this.contours);
        j0_2.n(parcel, 15, 4);
        parcel.writeFloat(this.landmarks);
        j0_2.p(parcel, header);
    }
}
