/*
 * Shows the data-sharing screen: a server-supplied HTML description in a WebView, a start button
 * that opens the sharing form, and a paged history list. onViewCreated resets the paging state and
 * hides both containers and the button. It then sends getInfo and getHistory for page 1 at the
 * same time, with no ordering between them. The history container becomes visible only when
 * handelHistoryVisibility sees that the WebView has finished rendering and the list is not empty,
 * whichever of the two finishes last. Scrolling to the bottom appends a null loading row and asks
 * for the next page; getHistory later replaces that row with the page's items, or removes it and
 * rolls back the page number on failure.
 */
package com.orange.meditel.mediteletmoi.fragments.cellularsharing;


import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.adapters.AdapterShareCellularDataHistory;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.Header;
import com.orange.meditel.mediteletmoi.model.ShareCellularDataHistoryModel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCellularDataFragment extends BaseFragment {

    private static final String ARG_PARAM1 = "param1";
    private Context mContext;


    private WebView share_cellular_data_description;
    private OrangeTextView share_cellular_data_btn_starting;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Shared with the adapter as the list of history rows. A null entry stands for the loading row
     * at the tail while a later page is being fetched.
     */
    private List<ShareCellularDataHistoryModel> shareCellularDataHistoryModels = new ArrayList<>();

    private AdapterShareCellularDataHistory mAdapterShareCellularDataHistory;
    /**
     * Page number sent as "page" to the history endpoint, starting at 1. It is raised before each
     * scroll-triggered request and lowered again if that request fails.
     */
    private int currentPage = 1;
    /**
     * Total item count reported by the server in total_count, and -1 before the first successful
     * response. Paging stops once the adapter holds exactly this many items: with total_count 25,
     * holding 20 items allows another request, while holding 25 does not.
     */
    private int totalItems = -1;
    /**
     * Set before a scroll-triggered request and cleared in both callbacks, so that repeated scroll
     * events at the bottom send only one request.
     */
    private Boolean isLoading = false;
    private LinearLayout containerFirst;
    private LinearLayout containerSecond;
    private OrangeTextView headerTitle;
    /**
     * Set by onPageFinished; handelHistoryVisibility shows the history container only after this
     * is true.
     */
    private Boolean isWebViewFinishLoadin = false;
    /**
     * These three are written by the scroll listener on each bottom hit; only the first two feed
     * the paging decision.
     */
    private int visibleItemCount;
    private int totalItemCount;
    private int lastVisibleItem;
    private OrangeTextView frameTitle;

    public ShareCellularDataFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
    }

    /**
     * Stores param1 in the arguments under ARG_PARAM1. Nothing in this class reads it back.
     */
    public static ShareCellularDataFragment newInstance(String param1) {
        ShareCellularDataFragment fragment = new ShareCellularDataFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_cellular_data, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment's fields outlive its view, so paging state is reset each time a new view is
        // built. Without this, a return from the back stack would resume at an old page.
        currentPage = 1;
        totalItems = -1;
        shareCellularDataHistoryModels = new ArrayList<ShareCellularDataHistoryModel>();
        isLoading = false;
        this.headerTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        this.frameTitle = (OrangeTextView) view.findViewById(R.id.title_frame);
        this.containerFirst = (LinearLayout) view.findViewById(R.id.container_first);
        this.containerSecond = (LinearLayout) view.findViewById(R.id.container_second);
        this.share_cellular_data_description = (WebView) view.findViewById(R.id.share_cellular_data_description);
        this.share_cellular_data_btn_starting = (OrangeTextView) view.findViewById(R.id.share_cellular_data_starting);
        this.mRecyclerView = (RecyclerView) view.findViewById(R.id.share_cellular_data_history_list);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The adapter is given the current list. Whenever the list is replaced or changed, it must
        // be handed over again through refreshData.
        mAdapterShareCellularDataHistory = new AdapterShareCellularDataHistory(shareCellularDataHistoryModels, mRecyclerView);
        mRecyclerView.setAdapter(mAdapterShareCellularDataHistory);
        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.scrollView_);
        // The RecyclerView sits inside this NestedScrollView, so the end of the list is detected
        // from the outer scroll position rather than from the RecyclerView.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // Bottom reached means scrollY is at least the content height minus the
                    // viewport height, while scrolling down. For example, with content 2000 tall
                    // and viewport 800, scrollY 1200 moving downward triggers a load.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {
                        visibleItemCount = mLinearLayoutManager.getChildCount();
                        totalItemCount = mLinearLayoutManager.getItemCount();
                        lastVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
                        if (!isLoading) {
                            // Loads only when every adapter item is laid out as a child and the
                            // adapter count still differs from the server total.
                            if (visibleItemCount == totalItemCount
                                    && totalItems != totalItemCount) {
                                isLoading = true;
                                // Adds the loading row first, then bumps the page, then sends the
                                // request. getHistory removes the last element on a later page, so
                                // this order matters.
                                shareCellularDataHistoryModels.add(null);
                                mAdapterShareCellularDataHistory.refreshData(shareCellularDataHistoryModels);
                                currentPage++;
                                getHistory();
                            }
                        }
                    }
                }
            }
        });
        share_cellular_data_btn_starting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Track click on Commencer Sharing Data.
                String abo = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
                Bundle bundle = new Bundle();
                bundle.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                bundle.putString("Langue", "" + abo);
                Utils.trackEvent(mContext, "commencer_partage_data", bundle);
                
                Utils.removeChoosenBenef(mContext);
                ((MenuActivity) getActivity()).switchContent(new ShareCellularDataFormFragment());
            }
        });
        view.findViewById(R.id.menuImageViewback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        // The root view must be focusable and focused to receive key events. Back is handled on
        // ACTION_UP only, so one press triggers one navigation.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                    return true;
                }
                return false;
            }
        });
        // Everything stays hidden until the responses arrive: onPageFinished reveals the first
        // container and the button, and handelHistoryVisibility reveals the second.
        containerFirst.setVisibility(View.GONE);
        containerSecond.setVisibility(View.GONE);
        this.share_cellular_data_btn_starting.setVisibility(View.GONE);
        getInfo();
        getHistory();
    }

    /**
     * With a network available, shows the loading overlay and posts culture and token to the
     * description endpoint. On code 200 the overlay stays up until onPageFinished hides it. Code
     * 331 flags the session as expired and disconnects, and any other code shows the server
     * message.
     */
    private void getInfo() {
        if (Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            AsyncHttpClient client = HttpClient.getClient(mContext);
            RequestParams params = new RequestParams();
            String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            params.put("culture", language);
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            Log.d("PREDEV", "ShareCellularDataFragment getInfo : https://apps.example/api/backend/v7.8/share/description");
            // The timeout is 240000 ms, which is four minutes.
            client.setTimeout(240000);
            client.post("https://apps.example/api/backend/v7.8/share/description", params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject obj = new JSONObject(new String(responseBody));
                        Header header = Header.parse(new String(responseBody));
                        // Titles are set from the header before the code is checked, so they are
                        // applied on error codes too.
                        headerTitle.setText(header.getViewTile()); //view title
                        frameTitle.setText(header.getLabelHeader()); //frame title
                        // Prefixing with "" turns the code into a string whatever its type, so it
                        // can be compared with "331" and "200".
                        if ("331".equals("" + header.getCode())) {
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = header.getMessage();
                            Services.DisconnectApp(mContext);
                            ((MenuActivity) mContext).hideLoading();
                        } else if ("200".equals("" + header.getCode())) {
                            // A missing "response" object makes getJSONObject throw, which the
                            // catch turns into hiding the overlay. A missing html_content becomes
                            // an empty string through optString.
                            settingsWebView(obj.getJSONObject("response").optString("html_content"));
                            share_cellular_data_btn_starting.setText(obj.getJSONObject("response").optString("button_text"));
                            containerFirst.setVisibility(View.VISIBLE);
                        } else {
                            ((MenuActivity) mContext).hideLoading();
                            new InfoDialog(mContext, R.style.FullHeightDialog, header.getMessage()).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((MenuActivity) mContext).hideLoading();
                    }
                }

                @Override
                public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                }

            });

        } else {
            // Without a network no request is sent, and only the dialog is shown.
            new InfoDialog(mContext, R.style.FullHeightDialog, getString(R.string.conection_requise)).show();
        }

    }

    /**
     * Posts culture, token and currentPage to the history endpoint. There is no network check and
     * no loading overlay here.
     */
    private void getHistory() {
        AsyncHttpClient client = HttpClient.getClient(mContext);
        RequestParams params = new RequestParams();
        String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
        params.put("culture", language);
        params.put("token", ClientMeditel.sharedInstance().getmUdid());
        params.put("page", currentPage+"");
        Log.d("PREDEV", "ShareCellularDataFragment getHistory : https://apps.example/api/backend/v7.8/share/history");
        client.setTimeout(240000);
        client.post("https://apps.example/api/backend/v7.8/share/history", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // Cleared before parsing, so a malformed body still allows the next scroll to try
                // again.
                isLoading = false;
                try {
                    JSONObject obj = new JSONObject(new String(responseBody));
                    Header header = Header.parse(new String(responseBody));
                    if ("331".equals("" + header.getCode())) {
                        Data.SessionExpired = true;
                        Data.SessionExpiredMessage = header.getMessage();
                        Services.DisconnectApp(mContext);
                    } else if ("200".equals("" + header.getCode())) {
                        // optInt gives 0 when total_count is absent.
                        totalItems = obj.getJSONObject("response").optInt("total_count");
                        if (currentPage == 1) {
                            // Page 1 replaces the list outright. This new list must be passed to
                            // the adapter, and it is the one later pages append to.
                            shareCellularDataHistoryModels = ShareCellularDataHistoryModel.parse(obj.getJSONObject("response").optJSONArray("items"));
                            mAdapterShareCellularDataHistory.refreshData(shareCellularDataHistoryModels);
                            // The history may arrive before the WebView finishes, in which case
                            // this call does nothing and onPageFinished shows the container later.
                            handelHistoryVisibility();
                        } else {
                            List<ShareCellularDataHistoryModel> tmp = ShareCellularDataHistoryModel.parse(obj.getJSONObject("response").optJSONArray("items"));
                            //refresh view progress load
                            shareCellularDataHistoryModels.remove(shareCellularDataHistoryModels.size() - 1);
                            // The null loading row has just been removed from the tail, so the new
                            // items follow directly after the earlier ones.
                            shareCellularDataHistoryModels.addAll(tmp);
                            mAdapterShareCellularDataHistory.refreshData(shareCellularDataHistoryModels);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                ((MenuActivity) mContext).hideLoading();
                new InfoDialog(mContext, R.style.FullHeightDialog, mContext.getString(R.string.mes_avantages_msg_error)).show();
                // A later page's placeholder goes and its page is asked again on the next scroll.
                if (currentPage > 1) {
                    shareCellularDataHistoryModels.remove(shareCellularDataHistoryModels.size() - 1);
                    mAdapterShareCellularDataHistory.refreshData(shareCellularDataHistoryModels);
                    currentPage--;
                }
                isLoading = false;
            }

        });

    }

    @Override
    public void onDetach() {
        // Hides the overlay in case a request is still pending when the fragment leaves its
        // activity.
        super.onDetach();
        ((MenuActivity) mContext).hideLoading();
    }

    /**
     * Called from both the page-1 history response and onPageFinished; it acts only after the
     * WebView has finished.
     */
    private void handelHistoryVisibility() {
        if (isWebViewFinishLoadin) {
            containerSecond.setVisibility(shareCellularDataHistoryModels.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Keeps navigation inside the description WebView and drives the reveal of the screen once the
     * HTML has rendered.
     */
    public class AppWebViewClients extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {
            // Any link is loaded into this same WebView instead of an external app.
            view.loadUrl(urlNewString);

            return false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any SSL error cancels that load, so the page is not shown.
            handler.cancel();
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            // Fires after loadDataWithBaseURL has rendered the HTML. It ends the loading begun in
            // getInfo, shows the description and the start button, and then rechecks whether the
            // history can be shown.
            super.onPageFinished(view, url);
            ((MenuActivity) mContext).hideLoading();
            containerFirst.setVisibility(View.VISIBLE);
            share_cellular_data_btn_starting.setVisibility(View.VISIBLE);
            isWebViewFinishLoadin = true;
            handelHistoryVisibility();
        }

    }

    /**
     * Configures the WebView with JavaScript on, file access off and zoom off, then loads the HTML
     * string as UTF-8 text/html. Installing AppWebViewClients before the load is what makes
     * onPageFinished run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void settingsWebView(String body) {
        WebSettings webSettings = share_cellular_data_description.getSettings();
        webSettings.setAllowFileAccess(false);
        // The two file-URL setters are called only on SDK versions above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        share_cellular_data_description.setWebViewClient(new AppWebViewClients());

        share_cellular_data_description.loadDataWithBaseURL(
                "", body, "text/html", "utf-8", "");
    }

    /**
     * Back from this screen goes to the dashboard through Utils.backToDashboard rather than
     * popping the back stack.
     */
    private void handelBack() {
        Utils.backToDashboard(getActivity(), false);
    }
}
