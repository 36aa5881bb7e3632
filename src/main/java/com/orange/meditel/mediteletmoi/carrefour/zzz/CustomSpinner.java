/*
 * An AppCompatSpinner that tells a listener when its dropdown opens and closes. performClick
 * records the open. Regaining window focus while the flag is set counts as the close, since the
 * popup takes focus while shown. initialize fills an ArrayAdapter of stores, selects the last
 * entry, and installs a listener that removes that last entry the first time the dropdown opens.
 * The last store in the given list therefore acts as a placeholder until the user opens the
 * spinner.
 */
package com.orange.meditel.mediteletmoi.carrefour.zzz;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.models.stores.Store;

import java.util.ArrayList;
import java.util.List;

public class CustomSpinner extends AppCompatSpinner {
    private final static String TAG = "CustomSpinner";
    private OnSpinnerEventsListener mListener;
    /**
     * Set by performClick and cleared by performClosedEvent. It keeps a focus return from being
     * reported as a close when nothing was opened.
     */
    private boolean mOpenInitiated = false;
    private ArrayAdapter<Store> spinnerArrayAdapter;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @Override
    public boolean performClick() {
        // register that the Spinner was opened so we have a status
        // indicator for the activity(which may lose focus for some other
        // reasons)
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        return super.performClick();
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener onSpinnerEventsListener) {
        mListener = onSpinnerEventsListener;
    }

    /**
     * Clears the open flag before notifying, so later focus changes do not fire a second close.
     */
    public void performClosedEvent() {
        mOpenInitiated = false;
        if (mListener != null) {
            mListener.onSpinnerClosed();
        }
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasBeenOpened() && hasWindowFocus) {
            // if the spinner has been opened and the the window focus changed
            // back to true, we know for sure that the pop has been closed
            Log.i(TAG, "closing popup");
            performClosedEvent();
        }
    }

    public interface OnSpinnerEventsListener {

        void onSpinnerOpened();

        void onSpinnerClosed();

    }

    /**
     * The adapter is created, filled and attached here.
     */
    public void initialize(List<Store> storeList) {
        // The same row layout is used for the closed view and the dropdown. ArrayAdapter shows
        // each Store through its toString.
        spinnerArrayAdapter = new ArrayAdapter<>(
                this.getContext(), R.layout.support_simple_spinner_dropdown_item);

        ArrayList<Store> storeArrayList = new ArrayList<>(storeList);

        setSpinnerValues(storeArrayList);
        setAdapter(spinnerArrayAdapter);
        setSpinnerOpenedClosedListener(storeList);
    }

    private void setSpinnerValues(List storeList) {
        spinnerArrayAdapter.addAll(storeList);
    }

    private void setSpinnerOpenedClosedListener(List<Store> storeList) {
        // Selects the last item, the placeholder, so it shows until the first open.
        setSelection(getCount() - 1);

        this.setSpinnerEventsListener(new CustomSpinner.OnSpinnerEventsListener() {
            // Each initialize call installs a new listener, so this flag starts false again after
            // every initialize.
            private boolean mPlaceholderRemoved = false;

            @Override
            public void onSpinnerOpened() {
                // Removes the last item on the first open only.
                if (mPlaceholderRemoved) {
                    return;
                }
                mPlaceholderRemoved = true;
                spinnerArrayAdapter.remove(
                        spinnerArrayAdapter.getItem(spinnerArrayAdapter.getCount() - 1));
                // Re-attaching the adapter makes the spinner reset its selection to the first
                // remaining item, moving it off the removed placeholder.
                setAdapter(spinnerArrayAdapter);
            }

            @Override
            public void onSpinnerClosed() {

            }
        });
    }
}
