/*
 * Parcelable lookup contract keyed by a URL string: asset Uri, asset Size, and a presence check.
 */
package app.assets;

import android.net.Uri;
import android.os.Parcelable;
import android.util.Size;

public interface AssetStore extends Parcelable {
    Uri getAssetUri(String url);

    Size getAssetSize(String url);

    boolean hasAsset(String url);
}
