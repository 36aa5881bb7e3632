/*
 * Shows help content as HTML in a WebView. onCreate gets the activity-scoped CarrefourVM and the
 * parcelled ComCallback, and onViewCreated wires the toolbar back button. onActivityCreated
 * disables file access in the WebView, takes the page title from the stores LiveData and asks the
 * view model for the help content. The reply comes back through viewModelCallback, and
 * parseHelpResponse acts on its header code, loading the HTML body into the WebView on 200.
 */
package com.orange.meditel.mediteletmoi.carrefour.fragments.carf;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ComCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.ViewModelCallback;
import com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help.TicketHelp;
import com.orange.meditel.mediteletmoi.carrefour.viewmodels.CarrefourVM;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.ProgressWheel;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class HelpFragment extends Fragment {
    private final String TAG = HelpFragment.class.getSimpleName();

    /**
     * The callback goes under the "com" key, which onCreate reads back.
     */
    public static HelpFragment newInstance(ComCallback comCallback) {
        HelpFragment fragment = new HelpFragment();
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com", comCallback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.carrefour_help_pb)
    ProgressWheel progressIndicator;
    @BindView(R.id.carf_toolbar)
    Toolbar carfToolbar;
    @BindView(R.id.toolbar_title)
    OrangeTextView toolbarTitle;
    @BindView(R.id.carrefour_help_webview)
    WebView webView;

    Unbinder unbinder;

    private ComCallback comCallback;
    private CarrefourVM carrefourVM;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        carrefourVM = ViewModelProviders.of(getActivity()).get(CarrefourVM.class);

        // With no arguments, getParcelable throws on the null bundle. That is caught and logged,
        // comCallback stays null, and the back button then does nothing.
        try
        {
            Bundle args = getArguments();
            comCallback = args.getParcelable("com");

        }

        catch(Exception e)
        {
            Log.d(TAG, e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.carrefour_help_layout, container, false);
        unbinder = ButterKnife.bind(this, view);


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only listeners are set here. The WebView setup and the request wait for
        // onActivityCreated.
        initViews();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void initViews() {
        carfToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (comCallback != null)
                    comCallback.onFragmentBackRequested();
            }
        });
    }

    private void init() {
        /* sets webview access */
        webView.getSettings().setAllowFileAccess(false);
        // The file-URL access settings exist only from API 16 (JELLY_BEAN), so they are guarded by
        // the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // WebClient's overrides only call super, so page loading keeps the default WebViewClient
        // behaviour.
        webView.setWebViewClient(new WebClient());
        // Any null in the stores chain throws here. That is logged, and the title keeps whatever
        // text the layout gives it.
        try {
            /* sets page title */
            toolbarTitle.setText(carrefourVM.getStoresLiveData().getValue().getBody().getStrings().getPageTitle());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        /* performs web service calls */
        requestHelp();
    }

    /**
     * Without a network, only a dialog is shown and no request is sent. Otherwise the progress
     * wheel stays up until parseHelpResponse hides it.
     */
    private void requestHelp() {
        if (!Utils.isNetworkAvailable(getActivity())) {
            CarrefourUtils.showInfoDialog(this, getString(R.string.conection_requise));
        } else {
            CarrefourUtils.showProgressIndicator(progressIndicator);
            carrefourVM.getDegradedTicketHelp(viewModelCallback);
        }
    }

    private void parseHelpResponse(TicketHelp ticketHelp) {
        CarrefourUtils.hideProgressIndicator(progressIndicator);

        Log.d(TAG, "ticket help url: https://apps.carrier.example/selfcare/api/backend/v7.8/htmlDescription");


        // A null reply shows the generic error. In the branch below, a missing header or body
        // throws, and that exception is only logged.
        if (ticketHelp == null) {
            CarrefourUtils.showInfoDialog(this, getResources().getString(R.string.v4_err));

        } else {
            try {
                int code = ticketHelp.getHeader().getCode();
                String msg = ticketHelp.getHeader().getMessage();
                if (code == 331) {
                    Data.SessionExpired = true;
                    Data.SessionExpiredMessage = msg;
                    Services.DisconnectApp(getContext());

                } else if (code == 400) {
                    CarrefourUtils.showInfoDialog(this, msg);
                } else if (code == 200) {
                    // On 200 the HTML string is loaded directly with a UTF-8 HTML mime type. Codes
                    // other than 200, 331 and 400 leave the WebView unchanged.
                    webView.loadData(ticketHelp.getBody().getInfos().getHtmlContent(), "text/html; charset=utf-8", "UTF-8");
                }

            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Receives the view model's reply and forwards it to parseHelpResponse after the base
     * implementation runs.
     */
    private ViewModelCallback viewModelCallback = new ViewModelCallback() {
        @Override
        public void onTicketHelpReady(TicketHelp ticketHelp) {
            super.onTicketHelpReady(ticketHelp);
            parseHelpResponse(ticketHelp);
        }
    };

    /**
     * Each override only calls super, so this client behaves like a plain WebViewClient.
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
        public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }
    }
}
