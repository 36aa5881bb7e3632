/*
 * A Binder subclass that adds no members or behaviour of its own.
 */
package app.gallery;

import android.os.Binder;

public final class LocalBinder extends Binder {
}
