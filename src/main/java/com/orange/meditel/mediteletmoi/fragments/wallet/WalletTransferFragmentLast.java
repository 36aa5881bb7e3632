/*
 * Shows the result of a wallet transfer after the server has answered. Its strings, message data
 * and header are parsed from the same "transfer_data" entry in the defaults store. A header code
 * of 200 shows a success image and a recap of the target number and the amount, which the amount
 * screen saved as "transfer_amount". Any other code shows an error image, and each outcome is sent
 * to analytics with its own event name. The close, home and wallet buttons and the back key all
 * unwind the back stack to the first WalletFragment entry.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.wallet.WalletHeader;
import com.orange.meditel.mediteletmoi.model.wallet.WalletInfos;
import com.orange.meditel.mediteletmoi.model.wallet.WalletStrings;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class WalletTransferFragmentLast extends BaseFragment  {

    public static final String TAG = "WalletTransferFragmentLast";
    private Context mContext;
    private WalletStrings walletStrings = new WalletStrings();
    private WalletInfos walletInfos = new WalletInfos();
    private WalletHeader walletHeader = new WalletHeader();
    /**
     * Filled in onCreate from the "balance" argument that newInstance puts in the bundle.
     */
    private String myBalance = "";
    private static final String KEY_BALANCE = "balance";
    private TextView numberRecap;
    private TextView numberRecapTitle;
    private TextView amountRecapTitle;
    private TextView amountRecap;
    private TextView balanceCurrencyRecap;
    private OrangeTextView balanceCurrency;
    private OrangeButton walletHomeButton;
    private OrangeButton walletButton;
    private OrangeTextView operationDescription;
    private OrangeTextView balanceValue;
    private OrangeTextView balanceTitle;
    private  RelativeLayout phoneNumberZone;
    private  RelativeLayout montantZone;
    private ImageView imageValider;
    /**
     * Set to "Fr" or "Ar" in onResume from the saved locale; until then it is null, and
     * setDescriptionOperation's French split applies only when it equals "Fr".
     */
    private String culture;






    /**
     * Puts the balance into the argument bundle so that onCreate can read it back, including after
     * the fragment is recreated.
     */
    public static WalletTransferFragmentLast newInstance(String myBalance) {
        Bundle args = new Bundle(1);
        args.putString(KEY_BALANCE, myBalance);
        WalletTransferFragmentLast walletHomeFragment = new WalletTransferFragmentLast();
        walletHomeFragment.setArguments(args);
        return walletHomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A missing or empty bundle leaves myBalance as "".
        Bundle bundle = getArguments();
        if (bundle != null && bundle.size() > 0) {
            myBalance = bundle.getString(KEY_BALANCE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle params = new Bundle();


          culture = "Fr";
        if (Utils.loadLocale((MenuActivity) mContext).equals("ar"))
            culture = "Ar";
        params.putString("Langue", "" + culture);


        ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Focus is needed so the root view receives the back key; the listener returns true for
        // every key, so every key event is reported as handled.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                }
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_wallet_transfert_last, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backButton = view.findViewById(R.id.back);
        backButton.setImageResource(R.drawable.header_close_button_states);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        // All three models parse the same "transfer_data" string, each taking its own part:
        // strings, message data and response header.
        walletStrings = WalletStrings.parse(Utils.getStringFromDefaults(mContext, "transfer_data"));
        walletInfos = WalletInfos.parse(Utils.getStringFromDefaults(mContext, "transfer_data"));
        walletHeader = WalletHeader.parse(Utils.getStringFromDefaults(mContext, "transfer_data"));
        OrangeTextView pageTitle = view.findViewById(R.id.title);
        operationDescription = view.findViewById(R.id.operation_description);
        balanceTitle = view.findViewById(R.id.monsolde);
        balanceValue = view.findViewById(R.id.montantSolde);
        balanceCurrency = view.findViewById(R.id.balance_currency);
        numberRecapTitle = view.findViewById(R.id.number_text);
        numberRecap = view.findViewById(R.id.phone);
        amountRecapTitle = view.findViewById(R.id.transfer_amount_text);
        amountRecap = view.findViewById(R.id.montant);
        balanceCurrencyRecap = view.findViewById(R.id.currency);

        imageValider = view.findViewById(R.id.imageValider);

        walletHomeButton = view.findViewById(R.id.wallet_home_button);
        walletButton = view.findViewById(R.id.wallet_button);
        phoneNumberZone = view.findViewById(R.id.phoneNumberZone);
        montantZone = view.findViewById(R.id.montantZone);


        // init() must follow the view lookups above, since it writes into every one of them.
        init();


        pageTitle.setText(walletStrings.getPageTitle());



    }

    /**
     * Fills the message, balance and buttons, then picks success or failure from the header code.
     */
    private void init() {
        setDescriptionOperation(walletInfos.getMessage());
        balanceTitle.setText(walletStrings.getSolde());

        try {

            balanceValue.setText(Utils.getStringFromDefaults(getActivity(), "blaence"));
            balanceCurrency.setText(walletInfos.getCurrency());
            walletHomeButton.setText(walletStrings.getBtnIndex());



            // A null code throws here; the catch below logs it, the rest of the block is skipped,
            // and no tracking is sent.
            if (walletHeader.getCode().intValue() == 200) {

                imageValider.setImageResource(R.drawable.check_transfert_android);

                phoneNumberZone.setVisibility(View.VISIBLE);
                montantZone.setVisibility(View.VISIBLE);

                balanceTitle.setVisibility(View.VISIBLE);

                balanceTitle.setText(walletStrings.getSolde());
                numberRecapTitle.setText(walletStrings.getRecapNumber());
                numberRecap.setText(walletInfos.getTargetMsisdn());
                amountRecapTitle.setText(walletStrings.getRecapAmount());
                 // Read from the defaults store, where the amount screen saves each valid entry.
                 amountRecap.setText(Utils.getStringFromDefaults(mContext, "transfer_amount"));
                balanceCurrencyRecap.setText(walletInfos.getCurrency());

                track("wallet_affichage_confirmation_transfert", "event", true);


            }else {

                // On failure the recap zones keep their layout visibility, and only the image and
                // tracking change.
                imageValider.setImageResource(R.drawable.error_transfert_android);

                track("wallet_affichage_echec_transfert", "view", false);
            }

        }catch (Exception e) {
                // Listeners are attached after this block, so the buttons work even when an
                // exception stops the block early.
                Log.d(TAG, e.getMessage());
        }



        walletHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        walletButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                handelBack();
            }
        });

    }

    /**
     * Walks the back stack from its oldest entry and pops back to the first one whose name
     * contains the WalletFragment class name.
     */
    private void handelBack() {
        try {
            Log.d(TAG, "WalletFragment simple name: " + WalletFragment.class.getSimpleName());
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            // With one entry or none, nothing is popped, and the same holds when no entry name
            // matches.
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(i);
                    int id = entry.getId();
                    String name = entry.getName();
                    Log.d(TAG, "BackStackEntry {id: " + id + ", name: " + name + "}");
                    if (name != null && name.contains(WalletFragment.class.getSimpleName())) {
                        // The flag 0 pops every entry above the matched one but keeps the matched
                        // entry itself, so WalletFragment's state is shown again.
                        fragmentManager.popBackStack(entry.getId(),0);

                        return;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public void setDescriptionOperation(String operationDescriptionString) {


        // In French the message is split at its first comma onto two lines; a message without a
        // comma is shown as is.
        if("Fr".equalsIgnoreCase(culture) && operationDescriptionString != null
                && operationDescriptionString.contains(",")){
            // The limit of 2 keeps later commas in the second part: "Transfert effectué, merci, à
            // bientôt" becomes "Transfert effectué" and " merci, à bientôt", and the leading space
            // is kept.
            String[] str = operationDescriptionString.split(",",2);
            String firstPart = str[0];
            String secondPart = str[1];
            String descriptionOperation = firstPart+"\n"+secondPart;
            operationDescription.setText(descriptionOperation);
        }else {
            operationDescription.setText(operationDescriptionString);
        }
    }

    /**
     * Sends analytics with the language, segment and phone number; withDetails adds the transfer
     * data.
     */
    private void track(String page, String type, boolean withDetails) {
        Bundle params = new Bundle();

        params.putString("langue", ((Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr"));

        params.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());

        // Details come from the parsed transfer data, except the balance, which comes from the
        // "blaence" entry in the defaults store.
        if (withDetails) {

            params.putString("plan_tarifaire", Utils.getStringFromDefaults(getActivity(), "blaence"));
            params.putString("Montant à transférer", walletInfos.getAmount());
            params.putString("msisdn destinataire", walletInfos.getTargetMsisdn());

        } else {

            // On failure plan_tarifaire is sent as an empty string, and no amount or target number
            // is sent.
            params.putString("plan_tarifaire", "");

        }
        // The type is compared without regard to case, and any type other than "event" or "view"
        // sends nothing.
        if (type.equalsIgnoreCase("event")) {
            Utils.trackEvent(getActivity(), page, params);
        } else if (type.equalsIgnoreCase("view")) {
            Utils.trackView(getActivity(), page, params);
        }
    }

}
