/*
 * Shows the free preferred number screen. It inflates its layout, sets the header text and the
 * back arrow, and places an OptionsActiveFragment flagged with idfreeNum in its lower container,
 * where the numbers are listed and edited. The back arrow and the hardware back key both return to
 * the dashboard. Each resume records an analytics view tagged with the language and disables the
 * activity menu.
 */
package com.orange.meditel.mediteletmoi.fragments.optionsactive;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MonNumPrefGratuitFragment extends BaseFragment {

    private OptionsActiveFragment.OptionAdapter adapter ;


    private TextView txt;

    /**
     * Set in onCreate and again in onCreateView. It is later cast to MenuActivity, so the host
     * activity must be a MenuActivity.
     */
    private Context mContext = null;
    private TextView head ;
    private ImageView goback ;


    public MonNumPrefGratuitFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {

        // mView is only inflated when it is still null, so a later call reuses the same view tree.
        if (mView == null)
            mView = inflater.inflate(R.layout.v4_fragment_num_pref, container, false);

        goback = (ImageView) mView.findViewById(R.id.menuImageViewback);
        head = (TextView) mView.findViewById(R.id.headTextView);

        mContext = getActivity();
        init();
        return mView;
    }

    private void init()
    {


            // The child gets idfreeNum=true, so it queries the free-numbers endpoint and renders
            // the numbers. A new child is added every time onCreateView runs init.
            OptionsActiveFragment fragment = new OptionsActiveFragment();
            Bundle b = new Bundle();

            b.putBoolean("idfreeNum",true);
            fragment.setArguments(b);
            Utils.addFragment(this.getActivity(), fragment, R.id.contentBottomNumprefGrat, false);


    }




    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set on the base fragment header and also directly on this layout's
        // headTextView.
        setTextHead(getString(R.string.v4_num_pref_grat_head));
        head.setText(getString(R.string.v4_num_pref_grat_head));


        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.backToDashboard(getActivity(),false);
            }
        });


        // Screen tracking
        try {
            // Tracker errors are swallowed so that analytics cannot stop the screen from being set
            // up.
            MenuActivity.myNewTracker.trackView("MonCompte/NumGratuit");
        }catch (Exception e){}

    }


    @Override
    public void onResume() {
        super.onResume();

        Bundle param = new Bundle();
        // The language tag is Ar when the saved locale is ar, and Fr for any other value.
        param.putString("Langue", Utils.loadLocale(getActivity()).equals("ar")?"Ar":"Fr");
        Utils.trackView(mContext,"mon_numero_gratuit", param);

        ((MenuActivity) mContext).disableMenu();

        // The root view must be focusable and focused to receive key events. Only the release of
        // the back key is consumed, and every other key event falls through by returning false.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    Utils.backToDashboard(getActivity(),false);

                    return true;

                }
                return false;
            }
        });


    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onDetach() {
        // Hides any loading indicator still shown by the child's request when this screen leaves.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
