/*
 * Shows a recap of a pending wallet transfer and, once the user confirms, posts it to the backend.
 * onViewCreated reads the amount, the recipient number and the UI strings that earlier screens
 * saved in the defaults store, then fills the views. Tapping send calls makeTransfer, which posts
 * those values and decides what to do from the response code. The amount and phoneNumber fields
 * are set in onViewCreated and read by both makeTransfer and track, so sending has to follow view
 * creation. Both back paths go through handelBack, which pops the fragment back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.dialogs.CustomDialog;
import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.Services;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHeader;
import com.orange.meditel.mediteletmoi.model.wallet.WalletInfos;
import com.orange.meditel.mediteletmoi.model.wallet.WalletStrings;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class WalletTransferRecapFragment extends BaseFragment implements View.OnClickListener 
{

   
    public static final String TAG = "WalletTransferRecapFragment";
    private Context mContext;

    private TextView titleRecap, numberRecapTitle, amountRecapTitle,balanceTitle, numberRecap, amountRecap;
    private OrangeTextView headerTitle, balanceValue, balanceCurrency;
    private Button buttonSend;
    View view;
    /**
     * Read from the defaults store in onViewCreated. makeTransfer sends them and track reports
     * them, so both stay null until the view has been created.
     */
    String phoneNumber,amount;

    /**
     * These defaults give non-null models before the first request. Each response then replaces
     * them with freshly parsed objects.
     */
    private WalletHeader walletHeader = new WalletHeader();
    private WalletInfos walletInfos = new WalletInfos();
    private WalletStrings walletStrings = new WalletStrings();



    @Override
     public void onCreate(Bundle savedInstanceState) 
     {
         super.onCreate(savedInstanceState);
         // The host activity is kept here and cast to MenuActivity throughout, so this fragment
         // assumes a MenuActivity host.
         mContext = getActivity();
     }

    @Override
    public void onResume() 
    {
        super.onResume();

        final Bundle params = new Bundle();
        params.putString("Langue", ""+((Utils.loadLocale((MenuActivity)mContext).equals("ar")) ?  "Ar" : "Fr"));

        ((MenuActivity)mContext).disableMenu();
        ((MenuActivity)mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root view needs focus to receive key events. onResume runs after onViewCreated, so
        // this listener replaces the one set there while the fragment is resumed.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on key release makes one press of back pop once, not once for the
                // down event and again for the up event.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    handelBack();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) 
    {
        view = inflater.inflate(R.layout.fragment_wallet_recap, container, false);

        return view;
    }
// Back Button Header
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The header back arrow pops the back stack the same way the back key does.
        ImageView back = (ImageView) v.findViewById(R.id.menuImageViewback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On back, the saved chosen beneficiary is cleared before leaving; the header
                // arrow does not clear it.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK ) {
                    Utils.removeChoosenBenef(mContext);
                    handelBack();
                    return true;
                }
                return false;
            }
        });


        // ******************* RETRIEVE DATA **********************/

        walletStrings =  WalletStrings.parse(Utils.getStringFromDefaults(mContext,"eligibility_data"));

        // Kept in fields because makeTransfer and track read them later, outside this method.
        amount = Utils.getStringFromDefaults(mContext, "transfer_amount");
        phoneNumber = Utils.getStringFromDefaults(mContext,"transfert_contact_number");
     

       headerTitle = (OrangeTextView) v.findViewById(R.id.headTextView);
       balanceValue = (OrangeTextView)v.findViewById(R.id.solde_value);
       balanceCurrency = (OrangeTextView)v.findViewById(R.id.solde_currency);
       balanceTitle = (TextView)v.findViewById(R.id.solde_title);
       buttonSend = (Button)v.findViewById(R.id.button_send);
       numberRecap = (TextView)v.findViewById(R.id.number_recap);
       amountRecap = (TextView)v.findViewById(R.id.amount_recap);
       titleRecap = (TextView)v.findViewById(R.id.title_recap);
       numberRecapTitle = (TextView)v.findViewById(R.id.number_recap_title);
       amountRecapTitle = (TextView)v.findViewById(R.id.amount_recap_title);


        // The fragment itself is the click listener; onClick checks the view id.
        buttonSend.setOnClickListener(this);
         
        // Header and balance texts from the saved defaults
        headerTitle.setText(Utils.getStringFromDefaults(mContext,"transfer_page_title"));
        balanceTitle.setText(Utils.getStringFromDefaults(mContext,"balance_title"));
        balanceValue.setText(Utils.getStringFromDefaults(mContext,"transfer balance recap"));
        balanceCurrency.setText(Utils.getStringFromDefaults(mContext,"blaence_currency"));

        // Refresh the text from API
        titleRecap.setText(walletStrings.getRecapText());
        numberRecapTitle.setText(walletStrings.getRecapNumber());
        amountRecapTitle.setText(walletStrings.getRecapAmount());
        buttonSend.setText(walletStrings.getBtnSend());

        // Refresh Number and Amount
        numberRecap.setText(phoneNumber);
        amountRecap.setText(amount);

        }

    /**
     * Reads the recipient from the phoneNumber field but takes the amount as a parameter. Without
     * a network it only shows the connection-required dialog. Otherwise it shows the loading
     * overlay, posts culture, token, targetMsisdn and amount, and hides the overlay in whichever
     * callback runs.
     */
    private void makeTransfer(String amount){
        if(Utils.isNetworkAvailable(mContext)) {

            ((MenuActivity) mContext).showLoading();

            AsyncHttpClient client = HttpClient.getClient(mContext);

            RequestParams params = new RequestParams();

            // Any locale other than ar is sent as fr; for example, en becomes fr.
            String language = Utils.loadLocale(mContext).equals("ar") ? "ar" : "fr";
            params.put("culture", language);
            // The token is the shared client's stored id, sent with every transfer.
            params.put("token", ClientMeditel.sharedInstance().getmUdid());
            params.put("targetMsisdn", phoneNumber);
            params.put("amount", amount);

            // AsyncHttpClient timeouts are in milliseconds, so the request may wait up to 240
            // seconds before onFailure runs.
            client.setTimeout(240000);
            client.post("https://apps.operator.example/selfcare/api/backend/v7.8/wallet/transfer", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    ((MenuActivity) mContext).hideLoading();
                    try{
                        // The same response text is parsed three times, once for each model.
                        String tempData = new String(response);

                        walletHeader = WalletHeader.parse(tempData);
                        walletInfos = WalletInfos.parse(tempData);
                        walletStrings = WalletStrings.parse(tempData);

                        // The raw response is saved under transfer_data before any branch runs, so
                        // it is stored whatever the code turns out to be.
                        Utils.saveToDefaults(mContext,"transfer_data",tempData);

                        // Code 331 flags the session as expired across the app and disconnects.
                        // For example, code 331 with message M sets SessionExpiredMessage to M
                        // before DisconnectApp is called.
                        if(walletHeader.getCode() == 331 ){
                            Data.SessionExpired = true;
                            Data.SessionExpiredMessage = walletHeader.getMessage();
                            Services.DisconnectApp(mContext);
                        }else if(walletHeader.getCode() == 200) {

                            // Codes 200, 400 and 401 all switch to the same final screen. Any
                            // other code stays here and shows the generic error dialog.
                            WalletTransferFragmentLast fragmentLast = new WalletTransferFragmentLast();
                            ((MenuActivity) mContext).switchContent(fragmentLast);
                        }else if(walletHeader.getCode() == 400 || walletHeader.getCode() == 401){
                            WalletTransferFragmentLast fragmentLast = new WalletTransferFragmentLast();
                            ((MenuActivity) mContext).switchContent(fragmentLast);
                        }else{
                            String message = getString(R.string.mes_avantages_msg_error);
                            new InfoDialog(mContext, R.style.FullHeightDialog , message).show();
                        }
                    }catch (Exception ex)
                    {
                        // Any exception while parsing or switching screens falls back to the
                        // generic error dialog.
                        String message = getString(R.string.mes_avantages_msg_error);
                        new InfoDialog(mContext, R.style.FullHeightDialog , message).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable error) {
                    ((MenuActivity) mContext).hideLoading();
                    try{
                        // errorResponse may be null (for example on a timeout). new String(null)
                        // then throws, and the catch logs it and shows a generic error dialog.
                        String tempData = new String(errorResponse);

                        // On an HTTP failure only the infos part is parsed, and its message is
                        // shown as-is in a CustomDialog.
                        walletInfos = WalletInfos.parse(tempData);
                        Utils.saveToDefaults(mContext,"transfer_data",tempData);

                        String serverMsgError = walletInfos.getMessage();
                        new CustomDialog(mContext, R.style.FullHeightDialog ,serverMsgError ).show();
                    }catch(Exception ex){
                        // The exception is passed whole, since getMessage() may return null.
                        Log.e(TAG, "transfer failure", ex);
                        String message = mContext.getString(R.string.mes_avantages_msg_error);
                        new InfoDialog(mContext, R.style.FullHeightDialog , message).show();
                    }
                }
            });
        }else{
            String message = getString(R.string.conection_requise);
            new InfoDialog(mContext, R.style.FullHeightDialog , message).show();
        }

        // This runs after the if/else, so every tap on send is tracked: with or without a network,
        // and before the request has finished.
        String action = "wallet_Envoyer_transferer_solde_wallet";
        String type = "event";
        track(action, type);

    }

    /**
     * Pops only the top back stack entry. Any state to clear, such as the chosen beneficiary, must
     * be cleared by the caller first.
     */
    private void handelBack() {
        MenuActivity menu = (MenuActivity)mContext;
        FragmentManager fm = menu.getSupportFragmentManager();
        fm.popBackStack();
    }

    @Override
    public void onClick(View v) 
    {
        // Only the send button is registered, but the id check keeps any other view from starting
        // a transfer.
        if(v.getId() == R.id.button_send){
            makeTransfer(amount);
        }

    }

    // **************************** START TRACKING ******************************//
   /*
*   Function tracking
*   @params: action - users interactions
*   @params: type - "view" or "event"
*
 */
    private void track (String action, String type){

        Bundle params = new Bundle();

        // Start Adding data to Bundle for tracking
        params.putString("langue",    Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr");
        // Segment and number come from the shared client singleton; the plan comes from the
        // blaence default key.
        params.putString("segment",   ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("msisdn",    ClientMeditel.sharedInstance().getmNumTel());
        params.putString("plan_tarifaire",    Utils.getStringFromDefaults(getActivity(),"blaence"));
        params.putString("Montant à transférer",amount);
        params.putString("msisdn destinataire",phoneNumber);


// IF TYPE = event, ELSE IF TYPE = view
        if( type.equalsIgnoreCase("event")) {
            Utils.trackEvent(getActivity(), action, params);
        }else if(type.equalsIgnoreCase("view")){
            Utils.trackView(getActivity(), action, params);
        }
    }

}
