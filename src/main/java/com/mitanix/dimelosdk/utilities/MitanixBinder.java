/*
 * Carries a single Typeface, fixed at construction, inside an android.os.Binder and returns it
 * through a getter.
 */
package com.mitanix.dimelosdk.utilities;

import android.graphics.Typeface;
import android.os.Binder;

public class MitanixBinder extends Binder {

    /**
     * Final field, so the typeface cannot be replaced after construction; a null argument is
     * stored and returned unchanged.
     */
    private final Typeface typeface;

    public Typeface getTypeface(){
        return typeface;
    }

    public MitanixBinder(Typeface typeface){
        this.typeface = typeface;
    }

}
