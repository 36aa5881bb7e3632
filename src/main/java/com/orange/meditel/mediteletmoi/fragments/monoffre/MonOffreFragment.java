/*
 * Shows the user's current offer. onCreate reads the offer name and phone number from the
 * arguments. onCreateView builds the screen from them and from the shared ClientMeditel profile:
 * it picks an icon by line type and renders the service options. Data lines get one HTML page in a
 * WebView; other lines get one inflated row per newline-separated entry. The change-offer button
 * appears only when the cached tiles JSON contains a "migration_plan_tarifaire" action, and it
 * opens MonOffreModifyStep1Fragment. The static isOffreFragment flag is set when the view is built
 * and cleared by both back paths, which lead to the dashboard.
 */
package com.orange.meditel.mediteletmoi.fragments.monoffre;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.Contact;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * this fragment shows the personnal Offre Details.
 */
public class MonOffreFragment extends BaseFragment {

    private TextView mChangerMonOffre;
    /**
     * Static, so it is shared by every instance and readable from other classes; it is set true in
     * onCreateView and reset only by the back key and back button handlers below, not on pause or
     * detach.
     */
    public static boolean isOffreFragment = false;
    private ImageView mImageTypeLine;
    public Context mContext;
    LinearLayout serviceOptionsLinearLayout;
    /**
     * Both come from the "offre_name" and "num_tel" arguments and stay null when the fragment was
     * created without arguments.
     */
    String offreName;
    String offreNum;

    /**
     * Creates a new Contact fragment.
     *
     * @return the new fragment
     */

    public static Contact newInstance() {
        Contact f = new Contact();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept from onCreate, when the fragment is already attached, so the activity is available
        // here.
        mContext = getActivity();
        if (getArguments() != null) {
            offreName = getArguments().getString("offre_name");
            offreNum = getArguments().getString("num_tel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_mon_offre, container, false);
        Utils.setStatusBarColorBlack(getActivity());

        // The tracker call is wrapped in a catch-all so any exception from it cannot stop the view
        // from being built.
        try {
            MenuActivity.myNewTracker.trackView("MonOffre/MonOffre");
        } catch (Exception e) {
        }

        isOffreFragment = true;

        // The back button listener is wired here and again in onResume; both register the same
        // behaviour.
        handleClickBackButton();
        serviceOptionsLinearLayout = (LinearLayout) mView.findViewById(R.id.contentMonOffre);
        mImageTypeLine = (ImageView) mView.findViewById(R.id.iv_mon_offre_icon);
        mChangerMonOffre = (TextView) mView.findViewById(R.id.changer_mon_offre);

        // Button visibility is decided once per view creation from the tiles cached in
        // ClientMeditel; see showBtnChangeOffer.
        if (showBtnChangeOffer()) {
            mChangerMonOffre.setVisibility(View.VISIBLE);
        } else {
            mChangerMonOffre.setVisibility(View.GONE);
        }
        mChangerMonOffre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MonOffreModifyStep1Fragment myFragment = new MonOffreModifyStep1Fragment();
                Bundle args = new Bundle();
                // The "" + prefix means a null number or name is passed on as the four-letter
                // string "null", never as a null extra.
                args.putString("msisdn", "" + offreNum);
                args.putString("offer_name", "" + offreName);
                myFragment.setArguments(args);
                Utils.switchFragment(getActivity(), myFragment, MonOffreModifyStep1Fragment.class.toString(), R.id.content_frame, true, true, false);
            }
        });

        // Comparing from the literal side keeps a null line type from throwing; any unmatched type
        // keeps the icon set in the layout.
        if ("data".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mImageTypeLine.setImageResource(R.drawable.mon_plan_data);
        } else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mImageTypeLine.setImageResource(R.drawable.mon_plan_phone);
        } else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType())) {
            mImageTypeLine.setImageResource(R.drawable.mon_plan_fix);
        }


        OrangeTextView tvMonOffreTitle = (OrangeTextView) mView.findViewById(R.id.tv_mon_offre_title);
        // The title is the localized heading, a line break, then the offer name from the
        // arguments.
        tvMonOffreTitle.setText(getActivity().getString(R.string.v4_mon_offre) + "\n" + offreName);
        OrangeTextView tvMonOffreNum = (OrangeTextView) mView.findViewById(R.id.tv_mon_offre_num);
        tvMonOffreNum.setText(offreNum);
        // Must run after serviceOptionsLinearLayout is looked up, because non-data rows are
        // appended to it.
        addServiceOptions(inflater);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MenuActivity) getActivity()).disableMenu();

        Bundle params = new Bundle();
        // Any locale other than "ar" is tracked as "Fr".
        String lg = "" + (Utils.loadLocale(getActivity()).equals("ar") ? "Ar" : "Fr");
        params.putString("Langue", lg);
        Utils.trackView(getActivity(), "detail_offre", params);

        // The root view must be focusable and focused, or the key listener below never receives
        // the Back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up event is consumed; returning true there keeps the activity from
                // also handling Back.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    isOffreFragment = false;
                    handleBackButton();
                    return true;
                } else {
                    return false;
                }
            }
        });
        handleClickBackButton();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Handle the onClick event for Back Button.
     */
    public void handleClickBackButton() {
        ((ImageView) mView.findViewById(R.id.menuImageViewback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a click delivered after the fragment is detached, when
                // getActivity() would return null.
                if (!isAdded() || (getActivity() == null)) {
                    return;
                }
                isOffreFragment = false;
                MonOffreFragment.this.handleBackButton();
            }
        });
    }

    //handle the back button
    private void handleBackButton() {
        Utils.backToDashboard(getActivity(), false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTextHead(getString(R.string.dash_monoffre));
    }

    /**
     * Chooses the Arabic or default options text by locale. For "data" lines the whole text is
     * HTML for the WebView; otherwise it is split on "\n", and each piece becomes a row rendered
     * through Html.fromHtml. For example, "A\n<b>B</b>" yields two rows, the second bold. Any
     * exception, such as one from a null line type, is caught and printed, and rows already added
     * stay.
     */
    private void addServiceOptions(LayoutInflater inflater) {

        try {
            String htmlOption = null;
            String[] serviceOptions = null;
            if (Utils.loadLocale(getActivity()).equals("ar")) {
                if (ClientMeditel.sharedInstance().getmLineType().equalsIgnoreCase("data")) {

                    htmlOption = ClientMeditel.sharedInstance().getmServicesOptionsAr();

                } else {
                    serviceOptions = ClientMeditel.sharedInstance().getmServicesOptionsAr().split("\n");

                }
            } else {
                if (ClientMeditel.sharedInstance().getmLineType().equalsIgnoreCase("data")) {

                    htmlOption = ClientMeditel.sharedInstance().getmServicesOptions();

                } else {
                    serviceOptions = ClientMeditel.sharedInstance().getmServicesOptions().split("\n");

                }
            }

            if (ClientMeditel.sharedInstance().getmLineType().equalsIgnoreCase("data")) {
                // If a data line has no options text, the WebView keeps the visibility from the
                // layout and nothing is loaded.
                if (htmlOption != null) {
                    mView.findViewById(R.id.webview).setVisibility(View.VISIBLE);
                    ((WebView) mView.findViewById(R.id.webview)).setWebViewClient(new WebClient());
                    ((WebView) mView.findViewById(R.id.webview)).getSettings().setAllowFileAccess(false);
                    // The file-URL access setters are only called on API levels above Jelly Bean.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                        ((WebView) mView.findViewById(R.id.webview)).getSettings().setAllowFileAccessFromFileURLs(false);
                        ((WebView) mView.findViewById(R.id.webview)).getSettings().setAllowUniversalAccessFromFileURLs(false);
                    }
                    String mimeType = "text/html";
                    String encoding = "utf-8";
                    String htmlText = htmlOption;

                    // The option HTML is wrapped in a minimal html/body document and loaded as
                    // UTF-8 text with a null base URL.
                    String text = "<html><body>"
                            + htmlText
                            + "</body></html>";
                    ((WebView) mView.findViewById(R.id.webview)).loadDataWithBaseURL(null, text, mimeType, encoding, null);
                }
            } else {
                mView.findViewById(R.id.webview).setVisibility(View.GONE);
                // The null check in the loop condition makes missing options produce no rows
                // instead of throwing.
                for (int i = 0; serviceOptions != null && i < serviceOptions.length; i++) {
                    View view = inflater.inflate(R.layout.v4_adaper_service_option, null);
                    TextView txtService = (TextView) view.findViewById(R.id.textView1);
                    txtService.setText(Html.fromHtml(serviceOptions[i]));
                    serviceOptionsLinearLayout.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every override only delegates to WebViewClient. Installing a client at all makes links open
     * inside this WebView instead of being handed to another app.
     */
    public class WebClient extends WebViewClient {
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
            // The default WebViewClient implementation cancels the load when an SSL error is
            // reported.
            super.onReceivedSslError(view, handler, error);
        }
    }


    /**
     * Parses the tiles JSON string kept in ClientMeditel and returns true at the first entry whose
     * "action" matches "migration_plan_tarifaire", ignoring case. An empty string leaves the array
     * empty, and malformed JSON is caught; both give false.
     */
    private boolean showBtnChangeOffer() {
        boolean show = false;
        JSONArray mArrayTuiles = new JSONArray();
        try {
            if (!ClientMeditel.sharedInstance().getmTuiles().isEmpty())
                mArrayTuiles = new JSONArray(ClientMeditel.sharedInstance().getmTuiles());

            for (int i = 0; i < mArrayTuiles.length(); i++) {
                if (mArrayTuiles.optJSONObject(i).optString("action").equalsIgnoreCase("migration_plan_tarifaire")) {
                    show = true;
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return show;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        ((MenuActivity) getActivity()).hideLoading();
    }
}
