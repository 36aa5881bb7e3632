/*
 * Lets the user enter the amount of a wallet transfer and shows the balance that would remain
 * after it. Every edit of the amount field goes through a text watcher that keeps at most one
 * decimal point. It subtracts the amount from the balance saved under "blaence" and enables the
 * finish button only when the result is not negative. Each valid entry saves the amount and the
 * remaining balance to the defaults store as "transfer_amount" and "transfer balance recap", so
 * later screens can read them. The finish button opens WalletTransferRecapFragment, and the back
 * button or back key pops this fragment off the back stack.
 */
package com.orange.meditel.mediteletmoi.fragments.wallet;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.wallet.WalletStrings;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.Locale;

public class WalletTransferFragmentAmount extends BaseFragment {

    private Context mContext;
    private OrangeTextView headerTitle;
    /**
     * Replaced in onViewCreated by strings parsed from the "eligibility_data" entry, before init()
     * and the text watcher read it.
     */
    private WalletStrings walletStrings = new WalletStrings();

    OrangeTextView soldeValue;
    OrangeTextView soldeCurrency;
    EditText amountField;
    Button buttonFinish;
    TextView soldeTitle;
    TextView description;
    TextView dh;
    TextView error;
    View view;
    ImageButton contactCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cast to MenuActivity throughout, so this fragment only works inside
        // that activity.
        mContext = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

        Bundle params = new Bundle();
        String culture = "Fr";
        if (Utils.loadLocale((MenuActivity) mContext).equals("ar"))
            culture = "Ar";
        params.putString("Langue", "" + culture);


        ((MenuActivity) mContext).disableMenu();
        ((MenuActivity) mContext).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The root view must be focusable and focused to receive key events, otherwise the
        // back-key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is handled only on key-up, so one press pops the stack once rather than
                // twice.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handelBack();
                }
                // Returns true for every key, so the root view reports each key event as handled,
                // not only back.
                return true;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         view = inflater.inflate(R.layout.fragment_wallet_transfert_2, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView backButton = (ImageView) view.findViewById(R.id.menuImageViewback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handelBack();
            }
        });

        headerTitle = (OrangeTextView) view.findViewById(R.id.headTextView);
        soldeTitle = (TextView) view.findViewById(R.id.solde_title);
        soldeValue = (OrangeTextView) view.findViewById(R.id.solde_value);
        soldeCurrency = (OrangeTextView) view.findViewById(R.id.solde_currency);
        amountField=(EditText)view.findViewById(R.id.montant);
        buttonFinish=(Button) view.findViewById(R.id.button_finish);
        description=(TextView)view.findViewById(R.id.description_step2);
        contactCancel=(ImageButton)view.findViewById(R.id.contact_cancel);
        dh=(TextView)view.findViewById(R.id.dh);
        error=(TextView) view.findViewById(R.id.error);

        // init() must run after this parse, because it fills the description, button text and hint
        // from walletStrings.
        walletStrings = WalletStrings.parse(Utils.getStringFromDefaults(mContext, "eligibility_data"));
        init();

        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((MenuActivity)mContext).switchContent(new WalletTransferRecapFragment());

                // Tracked after the switch, using whatever text the amount field still holds.
                track("wallet_Terminer_transferer_solde_wallet","event");

            }
        });




        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String enteredMontant=amountField.getText().toString();

                // Counts the dots by comparing lengths before and after removing them, so "1.2.3"
                // gives 5 - 3 = 2.
                int count = enteredMontant.length() - enteredMontant.replace(".", "").length();

                // allow only a single decimal point
                if(count>1){

                    // Removes the first dot, not the last: typing "12.5." becomes "125.", and
                    // setText runs this watcher again on the new text.
                    String montant=enteredMontant.replaceFirst("\\.","");
                    amountField.setText(montant);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                 String montant = amountField.getText().toString();
                try {

                    // matches("") is true only for the empty string, which happens on first clear
                    // or after the cancel button.
                    if (montant.matches(""))
                    {

                        amountField.setHint(walletStrings.getSelectAmountPlaceholder());
                        dh.setVisibility(View.GONE);
                        contactCancel.setVisibility(View.INVISIBLE);

                        // Restores the full saved balance and disables the finish button, so an
                        // empty field can never be submitted.
                        soldeValue.setText(Utils.getStringFromDefaults(mContext, "blaence"));
                        buttonFinish.setEnabled(false);
                    } else {

                        String currentBalance =  Utils.getStringFromDefaults(mContext, "blaence");
                        // A value that is not a number, such as a lone ".", throws
                        // NumberFormatException here; the catch below logs it and leaves the
                        // screen unchanged.
                        Double balanceTotal = Double.valueOf(currentBalance) ;
                        Double newBalance = Double.valueOf(montant) ;

                        // With a balance of "100.00" and an amount of "30.5", result is 69.5 and
                        // is shown as "69.50".
                        Double result = balanceTotal - newBalance;


                        if (result >=0) {

                            soldeValue.setText(String.format(Locale.ENGLISH, "%.2f", result));
                            amountField.setHint("");
                            dh.setVisibility(View.VISIBLE);
                            error.setVisibility(View.INVISIBLE);
                            // Only non-negative results are saved, so after an amount that is too
                            // high the stored values still hold the last valid entry.
                            Utils.saveToDefaults(mContext,"transfer_amount", montant);
                            Utils.saveToDefaults(mContext,"transfer balance recap", String.format(Locale.ENGLISH, "%.2f", result));
                            contactCancel.setVisibility(View.VISIBLE);


                            amountField.setTextColor(getResources().getColor(R.color.blackColor));
                            dh.setTextColor(getResources().getColor(R.color.blackColor));

                            buttonFinish.setEnabled(true);

                        } else {
                            // The entry is too high: the button is disabled and the amount and
                            // currency label turn red until a valid amount is typed.
                            error.setVisibility(View.VISIBLE);
                            buttonFinish.setEnabled(false);
                            amountField.setTextColor(getResources().getColor(R.color.redColor));
                            dh.setTextColor(getResources().getColor(R.color.redColor));

                            error.setText(getString(R.string.msg_info_sold_depassed));
                        }
                    }
                } catch (Exception e) {
                    Log.d("BaseFragment", e.getMessage());
                }
            }

        });

           contactCancel.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   contactCancel.setVisibility(View.INVISIBLE);
                   error.setVisibility(View.INVISIBLE);

                   // Clearing the text runs the watcher's empty branch, which resets the balance,
                   // hint and button state.
                   amountField.setText("");
               }
           });




    }

    /**
     * Fills the static labels from the defaults store and from walletStrings; the views must
     * already be bound.
     */
    private void init() {

        soldeTitle.setText(Utils.getStringFromDefaults(mContext, "balance_title"));
        soldeValue.setText(Utils.getStringFromDefaults(mContext, "blaence"));
        soldeCurrency.setText(Utils.getStringFromDefaults(mContext, "blaence_currency"));
        headerTitle.setText(Utils.getStringFromDefaults(mContext, "transfer_page_title"));
        description.setText(walletStrings.getSelectAmount());
        buttonFinish.setText(walletStrings.getBtnEnd());
        amountField.setHint(walletStrings.getSelectAmountPlaceholder());

    }

    /**
     * Pops only the top back-stack entry, returning to whatever screen opened this one.
     */
    private void handelBack() {
        ((MenuActivity) mContext).getSupportFragmentManager().popBackStack();
    }

    /**
     * Sends an analytics event or view with the language, subscription segment, phone number,
     * saved balance and typed amount.
     */
    private void track(String page,String eventName)
    {
        Bundle params = new Bundle();

        params.putString("langue", ((Utils.loadLocale(getActivity()).equals("ar")) ? "ar" : "fr"));

        params.putString("segment",ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("msisdn",ClientMeditel.sharedInstance().getmNumTel());
        params.putString("plan_tarifaire",Utils.getStringFromDefaults(getActivity(), "blaence"));
        params.putString("Montant à transférer",amountField.getText().toString());


        // Any type other than "event" or "view" sends nothing.
        if (eventName.equalsIgnoreCase("event")) {
            Utils.trackEvent(getActivity(), page, params);
        }else if (eventName.equalsIgnoreCase("view")){
            Utils.trackView(getActivity(), page, params);
        }
    }
}
