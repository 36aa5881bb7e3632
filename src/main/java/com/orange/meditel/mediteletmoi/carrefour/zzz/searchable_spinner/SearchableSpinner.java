/*
 * A Spinner fixed to dialog mode, in which the prompt is shown as the dialog's title.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz.searchable_spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/** The stores spinner of the damaged ticket screen: a dialog spinner whose dialog shows the given title. */
public class SearchableSpinner extends Spinner {

    /**
     * Only the XML inflation constructor exists, so the view is built from a layout.
     */
    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.spinnerStyle, Spinner.MODE_DIALOG);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }
}
