/*
 * Subclasses implement one way of showing the count; the number is boxed, so it may be null.
 */
package com.dorbevex.android.internal.badge;

import android.content.Context;

/**
 * Shows a count on the app's launcher icon; tells whether it could.
 */
public abstract class Badge {
    public abstract boolean set(Context context, Integer number);
}
