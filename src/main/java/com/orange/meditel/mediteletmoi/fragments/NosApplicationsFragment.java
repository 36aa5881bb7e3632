/*
 * Lists the operator's other apps, fetched from the backend, as tappable rows that open each app's
 * store page. Lifecycle order matters: onCreate captures the host activity, onViewCreated runs
 * init to set the header and find the row container, and only then does onActivityCreated start
 * the request. fetchNosApps posts the device token, locale and OS, shows the host's loading
 * indicator, and hands the parsed reply (or null on parse or network failure) to listNosApps.
 * listNosApps hides the indicator and then branches on the reply's header code; for code 200 it
 * rebuilds the rows. Every cast assumes the host activity is a MenuActivity.
 */
package com.orange.meditel.mediteletmoi.fragments;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.GsonBuilder;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.nosapps.NosApps;
import com.orange.meditel.mediteletmoi.model.nosapps.OemApp;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class NosApplicationsFragment extends BaseFragment {
    protected static final String TAG = NosApplicationsFragment.class.toString();
    private LinearLayout llNosApps;
    /**
     * Host activity captured in onCreate; the click listeners and Glide use it later, after
     * getActivity() may already be null.
     */
    private FragmentActivity mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching (false) because the fragment framework adds the returned view
        // to the container itself.
        mView = inflater.inflate(R.layout.fragment_nos_applications, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init runs here so that llNosApps is set before fetchNosApps fills it, since
        // onActivityCreated fires after onViewCreated.
        init(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fetchNosApps();
    }

    @Override
    public void onResume() {
        // After the superclass call, marks this screen's entry as the selected item in the side
        // menu each time the fragment resumes.
        super.onResume();
        ((MenuActivity)mContext).menuModifySelectedItem(((MenuActivity)mContext).menuFragment.menuNosApp.getId());
    }

    @Override
    public void onDetach() {
        // Hides the loading indicator in case the request is still pending when the fragment
        // leaves; listNosApps returns early in that case.
        super.onDetach();
        ((MenuActivity)mContext).hideLoading();
    }

    private void init(View view){
        // The side menu is disabled while the header is set up and enabled again at the end of
        // init.
        Utils.setStatusBarColorBlack(mContext);
        ((MenuActivity)mContext).disableMenu();
        ((OrangeTextView)view.findViewById(R.id.headTextView)).setText(getString(R.string.nos_applications_title_header));
        // Row container that listNosApps clears and fills.
        llNosApps = (LinearLayout)view.findViewById(R.id.ll_apps);
        // Hides the back arrow and shows the menu button, so the header opens the side menu.
        view.findViewById(R.id.menuImageViewback).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.menuImageView).setVisibility(View.VISIBLE);
        ((MenuActivity)mContext).enableMenu();
    }

    private void fetchNosApps() {

        // Offline, only a dialog appears; no loading indicator is shown, so there is nothing to
        // hide.
        if (!Utils.isNetworkAvailable(getActivity()))
        {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        }
        else
        {
            ((MenuActivity)getActivity()).showLoading();
            AsyncHttpClient client = HttpClient.getClient(getContext());

            RequestParams params = new RequestParams();
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("culture", Utils.loadLocale(getContext()));
            params.put("os", "Android");
            // Both callbacks end in listNosApps, which is what hides the loading indicator shown
            // just above.
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/application/index", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    // Logs the whole raw body at debug level.
                    Log.d(TAG, String.format("NosApps Raw Response: %s", new String(response)));
                    // A parse failure is handled like a missing response; listNosApps guards
                    // against a null or malformed header.
                    NosApps nosApps;
                    try {
                        // Lenient parsing accepts slightly malformed JSON; any exception,
                        // including a body that does not match NosApps, becomes null.
                        nosApps = new GsonBuilder()
                                .setLenient()
                                .create()
                                .fromJson(new String(response), NosApps.class);
                    } catch (Exception e) {
                        nosApps = null;
                    }

                    listNosApps(nosApps);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // A network or HTTP failure is treated the same as an unparseable body:
                    // listNosApps shows the generic error.
                    listNosApps(null);
                }
            });
        }
    }

    /**
     * Does nothing once the fragment is detached, as onDetach has already hidden the loading
     * indicator. Otherwise hides the loading indicator first on every path, then dispatches on the header code: 331
     * ends the session, 400 shows the server message, 200 rebuilds the list, and any other code
     * does nothing further.
     */
    private void listNosApps(NosApps nosApps)
    {
        if (getActivity() == null) {
            return;
        }
        ((MenuActivity)getActivity()).hideLoading();

        // Null means no usable reply, so the generic error dialog is shown.
        if(nosApps == null){
            CarrefourUtils.showInfoDialog(this, this.getResources().getString(R.string.v4_err));
        }
        else {
            try {
                // A missing header, header code or app list throws here or in the loop and ends in
                // the catch below, which shows the generic error.
                String code = nosApps.getHeader().getCode();
                String message = nosApps.getHeader().getStatus();

                if(code.equalsIgnoreCase("331")){
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = message;
                    Services.DisconnectApp(getContext());
                }
                else if(code.equalsIgnoreCase("400")){
                    CarrefourUtils.showInfoDialog(this, message);
                }
                else if(code.equalsIgnoreCase("200")){
                    LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Clears old rows so a second successful load does not add duplicates.
                    llNosApps.removeAllViews();
                    for(OemApp oemApp : nosApps.getApps()){
                        View v = inflater.inflate(R.layout.nos_apps_menu_item, null, false);
                        String nameApp = oemApp.getName();
                        // In Arabic the Arabic name is used: locale "ar" (any case) gives
                        // getNameAr(), while "fr" keeps getName().
                        if(Utils.loadLocale(getContext()).equalsIgnoreCase("ar"))
                            nameApp = oemApp.getNameAr();
                        ((OrangeTextView)v.findViewById(R.id.name)).setText(nameApp);
                        // Loading image
                        String iconAppURL = "https://apps.operator.example/selfcare/api/backend/v7.8/frontoffice/uploads/images/"+oemApp.getIcon();
                        Glide.with(mContext).load(iconAppURL).into(((ImageView)v.findViewById(R.id.image)));

                        // Copied to a final local so the click listener below can capture it.
                        final String finalUrl = oemApp.getAndroidUrlStore();
                        // Open App store
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A row with no store URL shows but does nothing when tapped.
                                if( finalUrl != null){
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(finalUrl));
                                    // Opening the URL is left to handelExternalActions, with an
                                    // empty string as its third argument.
                                    Utils.handelExternalActions(mContext, finalUrl, "");
                                }
                            }
                        });
                        llNosApps.addView(v);

                    }
                }
            }
            catch(Exception e){
                // Logs the exception message, then shows the same generic error as a null reply.
                Log.e(TAG, e.getMessage());
                CarrefourUtils.showInfoDialog(this, this.getResources().getString(R.string.v4_err));
            }
        }
    }

}
