/*
 * Presents a cloud storage option for activation and sends the activation request. The option
 * object arrives serialized in the arguments; it fills the name, description and size texts, and
 * its code goes into the request. The activate button is enabled only while the terms checkbox is
 * ticked. The terms link swaps the offer panel for a WebView whose accept and refuse buttons set
 * that checkbox. After the POST, the server's header code chooses between logging out, a success
 * screen and an error screen.
 */
package com.orange.meditel.mediteletmoi.fragments.cloud;

import cz.msebera.android.httpclient.Header;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.CloudNotActivated;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Service;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MonCloudActivateFragment extends BaseFragment implements View.OnClickListener {

    private OrangeTextView tvCloudActiver;
    private OrangeTextView tvSubTitle;
    private OrangeTextView mTvDescription2;
    /**
     * Option chosen on the previous screen, read from the "cloudActivatedSelected" argument; it
     * supplies the displayed texts and idOptionCloud in the request.
     */
    private CloudNotActivated cloudToActivated;

    private TextView accepteCGU;
    private TextView refuseGCU;
    /**
     * True while the terms panel is visible; both back paths read it to close the terms instead of
     * leaving the screen.
     */
    private boolean isCGUShowed;
    protected OrangeCheckBox checkboxCGU;
    private OrangeTextView tvDescription;
    private TextView acceptcguTextView;
    private RelativeLayout mRLContentCloud;
    private RelativeLayout mRLContentCGU;
    private WebView mWebViewCGU;
    /**
     * Activity captured in onCreate, used for the network check, HTTP client, asset loading and
     * the detach cast.
     */
    private FragmentActivity mContext;


    /**
     * Re-derives the activate button's enabled state from the checkbox and reinstalls back
     * handling, which needs the view inflated in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        handleClickBackButton();
        if (checkboxCGU.isChecked()) {
            tvCloudActiver.setEnabled(true);
        } else {
            tvCloudActiver.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_cloud_activate, container, false);
        init();
        return mView;
    }
    /**
     * Required by the interface; every click here goes through dedicated listeners instead.
     */
    @Override
    public void onClick(View v) {

    }

    private void init() {
        // Both the arguments bundle and the serialized option must be present, or the toString
        // call below throws.
        cloudToActivated = (CloudNotActivated) getArguments().getSerializable("cloudActivatedSelected");
        Log.i("cloudToActivated", cloudToActivated.toString());
        OrangeTextView headtext = (OrangeTextView) mView.findViewById(R.id.headTextView);
        headtext.setText(getString(R.string.cloud_header_title));
        Utils.setStatusBarColorBlack(getActivity());
        tvSubTitle = (OrangeTextView) mView.findViewById(R.id.cloud_title_frame);
        tvDescription = (OrangeTextView) mView.findViewById(R.id.tv_cloud_description);
        mTvDescription2 = (OrangeTextView) mView.findViewById(R.id.tv_cloud_description_2);
        tvSubTitle.setText("" + cloudToActivated.getName());
        tvDescription.setText(Html.fromHtml("" + cloudToActivated.getDescription()));

        tvCloudActiver = (OrangeTextView) mView.findViewById(R.id.cloud_btn_activer);
        tvCloudActiver.setText(getString(R.string.cloud_activate_option_activer, getActivity().getString(R.string.cloud_gratuit)));
        // For example, a measure of 50 with unit GB gives "50 GB" for the second description.
        String sizeValue =  cloudToActivated.getMeasure() + " " + cloudToActivated.getUnitOfMeasure();

        mTvDescription2.setText(getString(R.string.cloud_activation_offre_message_2,sizeValue));

        tvCloudActiver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callWSActivateCloud();
            }
        });
        checkboxCGU = (OrangeCheckBox) mView.findViewById(R.id.checkboxCGU);
        acceptcguTextView = (TextView) mView.findViewById(R.id.txt_accept_cgu);
        acceptcguTextView.setText(Html.fromHtml(getString(R.string.inscription_accepte_cgu)));


        mRLContentCloud = (RelativeLayout) mView.findViewById(R.id.rl_content_cloud);
        mRLContentCGU = (RelativeLayout) mView.findViewById(R.id.rl_content_cgu);
        mWebViewCGU = (WebView) mView.findViewById(R.id.webView_cgu);
        // Keeps the terms WebView from reading files; the two file-URL restrictions are applied
        // only on versions after Jelly Bean.
        mWebViewCGU.getSettings().setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebViewCGU.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebViewCGU.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
        mWebViewCGU.setWebViewClient(new WebClient());

        accepteCGU = (TextView) mView.findViewById(R.id.text_view_accepte_cgu);
        refuseGCU = (TextView) mView.findViewById(R.id.text_view_refuse_cgu);

        // A direct tap on the checkbox enables or disables activation to match its new checked
        // state.
        checkboxCGU.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrangeCheckBox orangeCheckBox = (OrangeCheckBox) v;
                if (orangeCheckBox.isChecked()) {
                    tvCloudActiver.setEnabled(true);
                } else {
                    tvCloudActiver.setEnabled(false);
                }
            }
        });
        // Opening the terms reads the HTML asset into a string, shows it, hides the offer panel
        // and sets isCGUShowed.
        acceptcguTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url;
                if (Utils.loadLocale(getActivity()).equals("ar")) {
                    url = Service.getStringFromassets("data/cgu_cloud.html", mContext);
                } else {
                    url = Service.getStringFromassets("data/cgu_cloud.html", mContext);
                }
                // loadData expects percent-encoded content, and URLEncoder writes spaces as '+',
                // so each '+' is turned back into a space. A literal plus in the page was encoded
                // as %2B and survives.
                mWebViewCGU.loadData(URLEncoder.encode(url).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
                    mWebViewCGU.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

                }

                mRLContentCloud.setVisibility(View.GONE);
                mRLContentCGU.setVisibility(View.VISIBLE);
                isCGUShowed = true;

                // Both listeners are set again each time the terms open. Accepting ticks the box
                // and enables activation; refusing unticks it and disables activation. Both return
                // to the offer panel.
                accepteCGU.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRLContentCloud.setVisibility(View.VISIBLE);
                        mRLContentCGU.setVisibility(View.GONE);
                        checkboxCGU.setChecked(true);
                        tvCloudActiver.setEnabled(true);
                        isCGUShowed = false;
                    }
                });
                refuseGCU.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mRLContentCloud.setVisibility(View.VISIBLE);
                        mRLContentCGU.setVisibility(View.GONE);
                        checkboxCGU.setChecked(false);
                        tvCloudActiver.setEnabled(false);
                        isCGUShowed = false;
                    }
                });
            }
        });
    }
    /**
     * The back icon and the back key close the terms panel first when it is open and only
     * otherwise pop this screen. Leaving from the terms therefore takes two presses.
     */
    private void handleClickBackButton() {
        ImageView backbutton = (ImageView) mView.findViewById(R.id.menuImageViewback);
        backbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (isCGUShowed){
                    mRLContentCGU.setVisibility(View.GONE);
                    mRLContentCloud.setVisibility(View.VISIBLE);
                    isCGUShowed = false;
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        //region Handle back click
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        // Returns true for every key event, not only back, so the focused root view consumes all
        // key input.
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP){
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // handle back button
                        if (isCGUShowed){
                            mRLContentCGU.setVisibility(View.GONE);
                            mRLContentCloud.setVisibility(View.VISIBLE);
                            isCGUShowed = false;
                        } else {
                            getFragmentManager().popBackStack();
                        }
                        return true;
                    }
                }
                return true;
            }
        });
        //endregion
    }


    /**
     * Passes page start and finish on to the superclass and reacts otherwise only to certificate
     * errors.
     */
    public class WebClient extends
            WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Pages with an invalid certificate are never loaded
            handler.cancel();
        }
    }



    /**
     * Sends the request only when a network is available and otherwise shows a connection-required
     * dialog. The loading indicator shown here is hidden on every response outcome, unless the
     * activity is gone when the callback runs.
     */
    private void callWSActivateCloud() {
        if (Utils.isNetworkAvailable(mContext)) {
            //show loading
            ((MenuActivity) getActivity()).showLoading();
            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            String culture = "fr";

            if (Utils.loadLocale(getActivity()).equals("ar")) {
                culture = "ar";
            }

           // Identifies the subscriber by token, phone number and email from the shared client
           // singleton, asks for action "add" on the option code, and sends "ar" for an Arabic
           // locale and "fr" for any other.
           params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
            params.put("email", ClientMeditel.sharedInstance().getmEmail());
            params.put("action", "add");
            params.put("idOptionCloud", cloudToActivated.getCode());
            params.put("culture", culture);

            // Milliseconds: 120000 allows two minutes.
            client.setTimeout(120000);
            client.post("https://apps.mobile-operator.example/selfcare/v7.8/backend/web/cloud/configure.php", params, new AsyncHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The callback can arrive after the user has left; without an activity the
                    // response is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    try {

                        JSONObject jObj = new JSONObject(new String(responseBody));
                        // Example: header code "200" opens the success screen with
                        // response.description. Code "331" logs out. Any other code, such as
                        // "500", opens the error screen with the description.
                        String code = jObj.getJSONObject("header").getString("code");
                        if (code.equals("331")) {
                            // Marks the session as expired and stores the server message before
                            // disconnecting.
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = jObj.getJSONObject("header").getString("message");
                            Services.DisconnectApp(getActivity());
                            ((MenuActivity) getActivity()).hideLoading();
                            return;
                        }
                        // Both outcomes put the new screen into the main content frame with the
                        // same switch flags, tagged with the class name string.
                        if (code.equals("200")){
                            Bundle bundleSuccess = new Bundle();
                            bundleSuccess.putString("messageSuccess", jObj.getJSONObject("response").getString("description"));
                            MonCloudActivateSuccessFragment fragment = new MonCloudActivateSuccessFragment();
                            fragment.setArguments(bundleSuccess);
                            Utils.switchFragment(getActivity(), fragment, MonCloudActivateSuccessFragment.class.toString(), R.id.content_frame, true, true, false);
                        }else{
                            Bundle bundleError = new Bundle();
                            bundleError.putString("messageError", jObj.getJSONObject("response").getString("description"));
                            MonCloudActivateErrorFragment fragment2 = new MonCloudActivateErrorFragment();
                            fragment2.setArguments(bundleError);
                            Utils.switchFragment(getActivity(), fragment2, MonCloudActivateErrorFragment.class.toString(), R.id.content_frame, true, true, false);
                        }
                        ((MenuActivity) getActivity()).hideLoading();

                    } catch (JSONException e) {
                        // A body that is not JSON, or one lacking header.code or
                        // response.description, lands here and gets a generic error dialog.
                        e.printStackTrace();
                        if (getActivity() != null) {
                            ((MenuActivity) getActivity()).hideLoading();
                            new InfoDialog(getActivity(), R.style.FullHeightDialog, getString(R.string.mes_avantages_msg_error)).show();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // HTTP-level failures, timeouts included, get the same generic error dialog.
                    if (getActivity() == null) {
                        return;
                    }
                    ((MenuActivity) getActivity()).hideLoading();
                    new InfoDialog(getActivity(), R.style.FullHeightDialog,getString(R.string.mes_avantages_msg_error)).show();

                }
            });
        } else {
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator when the fragment detaches mid-request, because the response
        // handler then returns without hiding it.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }
}
