/*
 * A ContextWrapper that adds no behaviour of its own and exposes a constant request code of zero.
 */
package app.activity;

import android.content.Context;
import android.content.ContextWrapper;

public final class ThemedContext
extends ContextWrapper {
    public static final int REQUEST_CODE;

    static {
        REQUEST_CODE = 0;
    }

    public ThemedContext(Context context) {
        super(context);
    }
}
