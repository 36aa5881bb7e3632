/*
 * Fetches a gift code from a backend and displays it with an action button and a share button.
 * newInstance stores a store address as the argument that onViewCreated reads into storeUrl.
 * onViewCreated then binds the views, installs back handling and calls getData(). getData() POSTs
 * the culture and device token. A 200 reply is parsed into mGiftCode and rendered by drawResult(),
 * code 331 disconnects the app as an expired session, and any other code or a failure shows an
 * InfoDialog. Both back paths pop two back stack entries.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.GiftCode;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class SmartPhoneCodeGiftFragment extends BaseFragment {

    /**
     * Argument key under which newInstance stores the store address used later by the gift action
     * button.
     */
    private static final String ARG_PARAM1 = "param1";

    private ScrollView mContainerASPD;
    /**
     * Stays empty when no argument was given, and that empty string is then what the action button
     * passes on.
     */
    private String storeUrl = "";

    private GiftCode mGiftCode;
    private OrangeTextView headerTitle, giftTitle, giftTitle2, giftCode, giftDescription, giftAction, giftShare;

    /**
     * Activity captured in onCreate and used by every callback. It is cast to MenuActivity
     * throughout, so the host must be one.
     */
    private Context mContext;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of fragment SmartPhoneCodeGiftFragment.
     */
    public static SmartPhoneCodeGiftFragment newInstance(String param1) {
        SmartPhoneCodeGiftFragment fragment = new SmartPhoneCodeGiftFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.smart_phone_code_cadeau, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            storeUrl = getArguments().getString(ARG_PARAM1, "");
        }

        mContainerASPD = (ScrollView) mView.findViewById(R.id.container_SPD);

        headerTitle = (OrangeTextView) mView.findViewById(R.id.headTextView);

        giftTitle = (OrangeTextView) mView.findViewById(R.id.giftTitle);

        giftTitle2 = (OrangeTextView) mView.findViewById(R.id.giftTitle2);

        giftCode = (OrangeTextView) mView.findViewById(R.id.giftCode);

        giftDescription = (OrangeTextView) mView.findViewById(R.id.giftDescription);

        giftAction = (OrangeTextView) mView.findViewById(R.id.giftAction);

        giftShare = (OrangeTextView) mView.findViewById(R.id.share_btn);

        ImageView backBT = (ImageView) view.findViewById(R.id.menuImageViewback);

        // The back arrow pops two entries: this fragment and one more beneath it.
        backBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

                ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

            }
        });

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The hardware back key does the same double pop on key-up and consumes the event,
                // so the activity does not pop a third time.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)

                {
                    ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();

                    ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
                    return true;
                }

                return false;
            }
        });

        getData();
    }


    private void getData() {
        // Without network, no request is sent and only the connection-required dialog appears.
        if (Utils.isNetworkAvailable(mContext)) {
            ((MenuActivity) mContext).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();
            // Any locale other than "ar" is sent as "fr".
            params.put("culture", Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr");
            // The device identifier from ClientMeditel serves as the request token.
            params.put("token", ClientMeditel.sharedInstance().getmUdid());

            String url = "https://apps.operator.example/app/api/backend/v7.8/animation/code";

            Log.d("PREDEV", "SmartPhoneCodeCadeauFragment getData : " + url);
            // 240000 ms gives the request four minutes before onFailure runs.
            client.setTimeout(240000);

            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {

                    ((MenuActivity) mContext).hideLoading();

                    // The header is parsed from the raw body first, and its labels fill the titles
                    // before the code is checked, so the titles are set even on error replies.
                    Header header = Header.parse(new String(response));

                    headerTitle.setText(header.getLabelHeader());
                    giftTitle.setText(header.getLabelHeader());
                    giftTitle2.setText(header.getMessage());

                    // The code is compared as text through string concatenation. A 331 reply marks
                    // an expired session: the message is stored in Data and Services.DisconnectApp
                    // is called.
                    if ("331".equals("" + header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();
                        Services.DisconnectApp(mContext);

                        ((MenuActivity) mContext).hideLoading();
                    } else if ("200".equals("" + header.getCode())) {
                        // Only a 200 reply parses the same body a second time into GiftCode, which
                        // drawResult then reads.
                        mGiftCode = GiftCode.parseResponse(new String(response));

                        drawResult();
                    } else {
                        // Any other code shows the server's own message in a dialog.
                        InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage());
                        infoDialog.show();
                    }

                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] res, Throwable error) {

                    ((MenuActivity) mContext).hideLoading();

                    // Transport or HTTP failures show a fixed error string instead of a server
                    // message.
                    InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error));
                    infoDialog.show();
                }
            });
        } else {
            InfoDialog infoDialog = new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise));
            infoDialog.show();

        }
    }

    private void drawResult() {

        // The container is made visible only on this path, after a 200 reply.
        mContainerASPD.setVisibility(View.VISIBLE);
        giftCode.setText(mGiftCode.getCode());
        giftDescription.setText(mGiftCode.getDescription());
        giftAction.setText(mGiftCode.getTextButton());

        giftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The action button opens the address passed to newInstance, which onViewCreated
                // read into storeUrl.
                Utils.handelExternalActions((FragmentActivity) mContext, storeUrl, "");

            }
        });
        giftShare.setVisibility(View.VISIBLE);

        giftShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share text is the text_share_content string formatted with the received
                // code.
                Utils.shareContent(mContext, getString(R.string.text_share_content, mGiftCode.getCode()));
            }
        });
    }

    /**
     * Hides the loading indicator in case the fragment detaches while the request is still
     * running.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((MenuActivity) getActivity()).hideLoading();

    }
}
