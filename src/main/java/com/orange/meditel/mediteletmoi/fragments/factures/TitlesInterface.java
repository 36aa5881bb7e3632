package com.orange.meditel.mediteletmoi.fragments.factures;

import android.os.Parcelable;

/**
 * an interface used to change the title of the toolbar and the header from within
 * the fragment dynamically
 */
public interface TitlesInterface extends Parcelable {
    /**
     * Lets a screen set the toolbar title, header title and message of its host.
     */
    void changeScreenTitle(String title);
    void changeHeaderTitle(String title);
    void changeMessage(String message);
}
