/*
 * Parcelable creator for AssetMetadata; createFromParcel reads nothing from the parcel and returns
 * a new no-argument instance.
 */
package app.assets;

import android.os.Parcel;
import android.os.Parcelable;

public final class AssetMetadataCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new AssetMetadata();
    }

    @Override
    public Object[] newArray(int size) {
        return new AssetMetadata[size];
    }
}
