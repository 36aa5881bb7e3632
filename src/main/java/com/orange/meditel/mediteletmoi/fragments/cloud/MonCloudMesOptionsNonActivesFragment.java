/*
 * Shows the cloud options that are not yet active, taken from the fragment arguments, and opens an
 * activation screen for the row the user taps. onCreateView inflates the layout and runs init,
 * which reads the list, binds it to the ListView through its adapter and sets the row click
 * handler. onResume then makes both the hardware back key and the header back image pop two
 * back-stack entries. onResume relies on mView, which onCreateView has already set. onDetach hides
 * the host activity's loading indicator.
 */
package com.orange.meditel.mediteletmoi.fragments.cloud;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.CloudNotActivatedAdapter;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.CloudNotActivated;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class MonCloudMesOptionsNonActivesFragment extends BaseFragment {
    private ListView mListCloudNotActivated;
    private ArrayList<CloudNotActivated> mCloudNotActivatedList;

    @Override
    public void onResume() {
        super.onResume();
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only when the back key is released. Returning true consumes the event, and
                // the two pops leave this screen and the entry beneath it in a single press.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    ((MenuActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    ((MenuActivity) getActivity()).getSupportFragmentManager().popBackStack();
                    return true;
                }
                return false;
            }
        });
        handleClickBackButton();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_cloud_mes_options_non_actives, container, false);
        init();
        return mView;
    }

    private void init() {
        // The caller must put an ArrayList of CloudNotActivated under this exact key, since the
        // unchecked cast assumes that type.
        mCloudNotActivatedList = (ArrayList<CloudNotActivated>) getArguments().getSerializable("CloudNotActivated");

        OrangeTextView headerTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);
        headerTitle.setText(getString(R.string.cloud_header_title));

        Utils.setStatusBarColorBlack(getActivity());

        mListCloudNotActivated = (ListView) mView.findViewById(R.id.list_view_cloud_options_non_actives);
        CloudNotActivatedAdapter adapter = new CloudNotActivatedAdapter(getActivity(), mCloudNotActivatedList);
        mListCloudNotActivated.setAdapter(adapter);

        mListCloudNotActivated.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes the same list that was handed to the adapter, so the tapped
                // row and the item passed on always match. The item is passed under the key
                // "cloudActivatedSelected".
                bundle.putSerializable("cloudActivatedSelected", (Serializable) mCloudNotActivatedList.get(position));
                MonCloudActivateFragment detailsFragment = new MonCloudActivateFragment();
                detailsFragment.setArguments(bundle);
                Utils.switchFragment(getActivity(), detailsFragment, MonCloudActivateFragment.class.toString(), R.id.content_frame, true, true, false);
            }
        });
    }

    private void handleClickBackButton() {

        // Reads mView, so this must run after onCreateView. The on-screen back image repeats the
        // same double pop as the hardware back key.
        ImageView backBtn = mView.findViewById(R.id.menuImageViewback);
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).getSupportFragmentManager().popBackStack();
                ((MenuActivity) getActivity()).getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }

}
