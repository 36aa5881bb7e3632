/*
 * Detail screen that reuses the list layout fragment_liste_services. It fills the header from the
 * avantageTitle argument and shows the image at urlImage with Glide when one is given. It also
 * reveals the valider button, whose tap opens EventParticipationFragment with the event name,
 * title and image URL. Back pops the fragment back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.cadeaux.avantages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.EventParticipationFragment;

/**
 * An advantage (event) of Mes avantages: its image and title, and the button that takes part in
 * it (EventParticipationFragment).
 */
public class MesAvantagesDetailFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_liste_services, container, false);
        // A missing arguments bundle becomes an empty one, so every lookup below returns null
        // instead of throwing.
        final Bundle args = getArguments() == null ? new Bundle() : getArguments();
        ((TextView) mView.findViewById(R.id.headTextView)).setText(args.getString("avantageTitle"));
        mView.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        ImageView image = mView.findViewById(R.id.image);
        final String urlImage = args.getString("urlImage");
        // Made visible only for a non-empty URL; otherwise the image keeps the layout's
        // visibility.
        if (urlImage != null && !urlImage.isEmpty()) {
            image.setVisibility(View.VISIBLE);
            Glide.with(image.getContext()).load(urlImage).into(image);
        }
        TextView participer = mView.findViewById(R.id.valider);
        participer.setVisibility(View.VISIBLE);
        participer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Keys are renamed for the next screen: avantageName becomes eventName and
                // avantageTitle becomes message.
                bundle.putString("eventName", args.getString("avantageName"));
                bundle.putString("message", args.getString("avantageTitle"));
                bundle.putString("urlImage", urlImage);
                EventParticipationFragment participation = new EventParticipationFragment();
                participation.setArguments(bundle);
                ((MenuActivity) getActivity()).switchContent(participation);
            }
        });
        return mView;
    }
}
