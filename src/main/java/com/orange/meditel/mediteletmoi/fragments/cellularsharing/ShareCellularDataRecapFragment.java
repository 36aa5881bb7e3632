/*
 * Shows the outcome of a cellular data sharing request. The response JSON arrives as the single
 * argument and is parsed once the view exists. It fills a header text, a colored status message,
 * and a list of successful and then failed shares. The close icon, the OK button and the hardware
 * back key all return to the sharing form's back stack entry, and detaching hides the host
 * activity's loading indicator.
 */
package com.orange.meditel.mediteletmoi.fragments.cellularsharing;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AdapterShareCellularDataRecap;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.model.ShareCellularDataHistoryModel;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCellularDataRecapFragment extends BaseFragment {

    private OrangeTextView mSCRecapBtnOk, mSCRecapTitle1, mSCRecapDesc;
    /**
     * Raw response JSON, taken from the arguments under ARG_PARAM1 in onCreateView and parsed in
     * handleResp.
     */
    private String content;
    private Context mContext;
    private RecyclerView mSCRecapRecycler;
    private AdapterShareCellularDataRecap mAdapterShareCellularDataRecap;
    /**
     * Rows handed to the adapter: successful shares first, then failed ones, each in response
     * order.
     */
    private List<ShareCellularDataHistoryModel> mList = new ArrayList<>();
    private OrangeTextView headerTitle, frameTitle;

    private LinearLayout mSCRecapContainer;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";


    public ShareCellularDataRecapFragment() {
        // Requires empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for later callbacks; onDetach casts it to the menu activity, so the fragment must
        // be hosted there.
        mContext = getActivity();

    }

    /**
     * Stores the response JSON in the arguments bundle, so it is available again if the system
     * recreates the fragment.
     */
    public static ShareCellularDataRecapFragment newInstance(String param1) {
        ShareCellularDataRecapFragment fragment = new ShareCellularDataRecapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        String lang = "fr";
        if ( Utils.loadLocale(mContext).equals("ar")) lang = "ar";
        Bundle params = new Bundle();
        params.putString("Segment", ""+ ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("Langue", ""+lang);

        // Inflate the layout for this fragment
        if (getArguments() != null) {
            // Falls back to an empty string when the key is absent; new JSONObject("") then
            // throws, and handleResp only logs it, leaving the views unfilled.
            content = getArguments().getString(ARG_PARAM1, "");
        }

        View rootView = inflater.inflate(R.layout.share_cellular_data_recap, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backImageView = (ImageView) view.findViewById(R.id.back);
        backImageView.setImageResource(R.drawable.orange_close);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        //region Handle back click
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // The root view must be focusable and focused for this listener to receive the back key.
        // Only ACTION_UP is acted on, so one press closes once. Other keys return false and pass
        // through.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBack();
                        return true;
                    }
                }
                return false;
            }
        });
        //endregion

        headerTitle = (OrangeTextView) view.findViewById(R.id.title);
        frameTitle = (OrangeTextView) view.findViewById(R.id.title_frame);
        mSCRecapContainer = (LinearLayout) view.findViewById(R.id.SCRecapContainer);
        mSCRecapDesc = (OrangeTextView) view.findViewById(R.id.SCRecapDesc);
        mSCRecapTitle1 = (OrangeTextView) view.findViewById(R.id.SCRecapTitle1);
        mSCRecapBtnOk = (OrangeTextView) view.findViewById(R.id.SCRecapBtnOk);
        mSCRecapRecycler = (RecyclerView) view.findViewById(R.id.SCRecapList);

        mSCRecapBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Runs after every view is bound because it writes to all of them.
        handleResp();
        
    }

    /**
     * Parses the response as a raw object for the body and through Header.parse for title, label,
     * message and status. Only a status of exactly "true" fills the list; any other value paints
     * the message red and hides the list. For example, two successful and one failed share give
     * three rows, with a green message. Zero successful and two failed give two rows, with a red
     * message.
     */
    private void handleResp(){
        try {
            JSONObject jo = new JSONObject(content);
            Header header = Header.parse(content);
            headerTitle.setText(header.getViewTile());
            frameTitle.setText(header.getLabelHeader());
            mSCRecapDesc.setText(header.getMessage());


            if ( "true".equals(header.getStatus())){
                mSCRecapRecycler.setVisibility(View.VISIBLE);

                mSCRecapTitle1.setText(jo.optJSONObject("response").optString("success_message"));


                // Appends the human-readable remaining balance to the frame label after a space.
                frameTitle.setText(header.getLabelHeader() + " "+jo.optJSONObject("response").optString("current_balance_human"));

                // getJSONArray throws when successful_share or failed_share is missing, so both
                // arrays must be present for the list to be built.
                List<ShareCellularDataHistoryModel> successShareList =
                        ShareCellularDataHistoryModel.parse(jo.optJSONObject("response").getJSONArray("successful_share"), true);

                if( successShareList.isEmpty()){
                    mSCRecapDesc.setBackgroundColor(ContextCompat.getColor(mContext, R.color.redColor));
                }else {
                    mSCRecapDesc.setBackgroundColor(ContextCompat.getColor(mContext, R.color.green));
                    mList.addAll(successShareList);
                }

                mList.addAll(ShareCellularDataHistoryModel.parse(jo.optJSONObject("response").getJSONArray("failed_share"), false));

                    mAdapterShareCellularDataRecap = new AdapterShareCellularDataRecap(mContext, mList);
                    mSCRecapRecycler.setLayoutManager(new LinearLayoutManager(mContext));
                    mSCRecapRecycler.setAdapter(mAdapterShareCellularDataRecap);

                } else {
                    mSCRecapDesc.setBackgroundColor(ContextCompat.getColor(mContext, R.color.redColor));
                    mSCRecapRecycler.setVisibility(View.GONE);
                }

                // Reached on both status branches, but skipped whenever a JSON step throws.
                mSCRecapContainer.setVisibility(View.VISIBLE);



        } catch (JSONException e) {
            Log.d("PREDEV", "ShareCellularDataRecapFragment handleResp JSONException : "+e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator through the activity captured in onCreate.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Walks the back stack from the bottom and stops at the first entry whose name contains the
     * sharing form's class name. It pops everything above that entry and keeps the entry itself,
     * since flag 0 is not inclusive. With one entry or none, or no match, nothing is popped. Any
     * exception, such as a missing activity, is logged.
     */
    private void handleBack(){
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            int count = fm.getBackStackEntryCount();

            //Get Logs of the back stack
            if (count > 1) {
                //Look for the share entry, starting from the bottom of the stack
                for (int i = 0; i < count; i++) {
                    FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(i);
                    String str = backEntry.getName();

                    Log.d("BaseFragment", "BackStackEntry {id: " + backEntry.getId() + ", name: " + backEntry.getName() + "}");
                    if (str != null && str.contains(ShareCellularDataFragment.class.getSimpleName())) {
                        //Pop all stack to this entry
                        fm.popBackStack(backEntry.getId(), 0);
                        return;
                    }
                }
            }
        } catch(Exception e) {
            Log.e("BaseFragment", e.getMessage());
        }
    }
}
