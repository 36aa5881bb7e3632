/*
 * Carries its message in the arguments bundle under the key "message"; onCreateView inflates the
 * error layout and copies that message into its text view.
 */
package com.orange.meditel.mediteletmoi.activity.mesFactures;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.meditel.mediteletmoi.R;

/**
 * Shown under the bills login form when the server refuses the number and code: its message.
 */
public class ErreurFactureFragment extends Fragment {

    /**
     * The system re-creates the fragment through this no-argument constructor, and the message
     * then comes back from the saved arguments.
     */
    public ErreurFactureFragment() {
    }

    public ErreurFactureFragment(String message) {
        Bundle args = new Bundle();
        args.putString("message", message);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.erreur_facture, container, false);
        ((TextView) view.findViewById(R.id.erreur_facture_message)).setText(getArguments().getString("message"));
        return view;
    }
}
