/*
 * Shows the outcome of a recharge payment. One of two factories packs the phone number, the
 * payment response, and either a recharge with its amount or a pass into the arguments bundle.
 * onCreate reads that bundle back into fields and onViewCreated finds the views, wiring the header
 * close icon and the action button to the same back-stack navigation. onActivityCreated then fills
 * the views from the payment response and, for a simple recharge, logs an analytics screen view.
 * The static origin decides which fields are read and shown, so it must be set in onCreate before
 * showResultMetadata runs.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.dialogs.InfoDialog;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.wallet.WalletFragment;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.model.jk.payment.RechargePayment;
import com.orange.meditel.mediteletmoi.model.jk.payment.Strings;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class RechargeSimpleResultFragment extends Fragment {

    private static final String TAG = "RechargeSimpleResultFragment";

    /**
     * These bundle keys are shared by both factories and onCreate. The pass is stored as a
     * Parcelable under ARG_KEY_PASS_RECHARGE and the rest as Serializable, so a bundle built by
     * the recharge factory never holds that key.
     */
    public static final String KEY_CLIENT_PHONENUMBER = "phonenumber";
    public static final String KEY_PAYMENT = "payment";
    public static final String KEY_RECHARGE = "recharge";
    public static final String KEY_AMOUNT = "amount";
    public static final String ARG_KEY_PASS_RECHARGE = "passRecharge";

    /**
     * These fields are filled in onCreate. selectedRecharge and selectedAmount are set only on the
     * simple path, and pass only on the pass path.
     */
    private String clientPhoneNumber;
    private Recharge selectedRecharge;
    private Amount selectedAmount;
    private RechargePayment rechargePayment;

    /**
     * View references are set in initViews and written in showResultMetadata.
     */
    private OrangeButton btnAction;
    private View headerView;
    private OrangeTextView tvTitle;
    private OrangeTextView tvPhone;
    private OrangeTextView tvTotal;
    private OrangeTextView tvPhoneNumberLabel;
    private OrangeTextView tvTotalLabel;
    private OrangeTextView tvMessage;
    private ImageView imageView;

    /**
     * Captured in onAttach and taken again in onActivityCreated if still null. It is used for the
     * menu cast, fonts and the error dialog.
     */
    private Activity activity;

    private ObjPass pass;

    private ImageView ivBack;
    /**
     * Set by whichever newInstance ran last, and set again in onCreate from the keys of this
     * fragment's bundle; onCreate and showResultMetadata both branch on it.
     */
    private static String origin = "";

    /**
     * Factory for a simple recharge: it sets the static origin before building the bundle. The 4
     * passed to Bundle is only a capacity hint.
     */
    public static RechargeSimpleResultFragment newInstance(String phoneNumber, RechargePayment payment, Recharge recharge, Amount amount) {

        RechargeSimpleResultFragment.origin = "recharge_simple";

        Bundle args = new Bundle(4);
        args.putSerializable(KEY_CLIENT_PHONENUMBER, phoneNumber);
        args.putSerializable(KEY_PAYMENT, payment);
        args.putSerializable(KEY_RECHARGE, recharge);
        args.putSerializable(KEY_AMOUNT, amount);

        RechargeSimpleResultFragment fragment = new RechargeSimpleResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a pass purchase: the bundle has no recharge or amount keys, only the pass.
     */
    public static RechargeSimpleResultFragment newInstance(String phoneNumber, RechargePayment payment, ObjPass pass) {

        RechargeSimpleResultFragment.origin = "recharge_pass";

        Bundle args = new Bundle(4);
        args.putSerializable(KEY_CLIENT_PHONENUMBER, phoneNumber);
        args.putSerializable(KEY_PAYMENT, payment);
        args.putParcelable(ARG_KEY_PASS_RECHARGE, pass);
        RechargeSimpleResultFragment fragment = new RechargeSimpleResultFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or an empty bundle every field stays null and origin keeps the value
        // the last factory call gave it.
        Bundle args = getArguments();
        if (args != null && args.size() > 0) {
            // The phone number was stored with putSerializable. Reading it with getString works
            // because the stored value is a String.
            clientPhoneNumber = args.getString(KEY_CLIENT_PHONENUMBER);
            rechargePayment = (RechargePayment) args.getSerializable(KEY_PAYMENT);

            // The origin follows the bundle: only a pass bundle carries the pass key. The pass
            // branch leaves selectedRecharge and selectedAmount null.
            origin = args.containsKey(ARG_KEY_PASS_RECHARGE) ? "recharge_pass" : "recharge_simple";
            if (origin.equals("recharge_simple")) {
                selectedRecharge = (Recharge) args.getSerializable(KEY_RECHARGE);
                selectedAmount = (Amount) args.getSerializable(KEY_AMOUNT);
            } else {
                pass = args.getParcelable(ARG_KEY_PASS_RECHARGE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recharge_simple_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Covers the case where onAttach ran while getActivity still returned null.
        if (activity == null)
            activity = getActivity();

        // onViewCreated runs before onActivityCreated, so the views that init writes to are
        // already looked up.
        init();
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    /**
     * The host must be a MenuActivity, otherwise the cast throws. Its menu is disabled while this
     * screen is shown.
     */
    private void initViews(View view) {

        ((MenuActivity) activity).disableMenu();

        btnAction = (OrangeButton) view.findViewById(R.id.btn_yo_result_action);
        tvPhone = (OrangeTextView) view.findViewById(R.id.tv_yo_confirmation_phone_number);

        // The title and back icon belong to the included header, so they are looked up from
        // headerView and not from the root view.
        headerView = view.findViewById(R.id.head);
        tvTitle = (OrangeTextView) headerView.findViewById(R.id.title);
        ivBack = (ImageView) headerView.findViewById(R.id.back);
        imageView = (ImageView) view.findViewById(R.id.iv_yo_confirmation);

        tvTotal = (OrangeTextView) view.findViewById(R.id.tv_yo_confirmation_total);
        tvPhoneNumberLabel = (OrangeTextView) view.findViewById(R.id.tv_phone_number_label);
        tvTotalLabel = (OrangeTextView) view.findViewById(R.id.tv_recharge_label);
        tvMessage = (OrangeTextView) view.findViewById(R.id.tv_recharge_result_msg);

        // The header's back arrow is swapped for a close icon. The title size of 20 uses the
        // default unit of setTextSize(float).
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.header_close_button_states));
        tvTitle.setTextSize(20);
        tvTitle.setTypeface(Fonts.getOpen_sans_bold(activity));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
        // The action button calls the same handler as the close icon, so both leave the screen the
        // same way.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBack();
            }
        });
    }

    private void init() {
        showResultMetadata();
    }

    /**
     * Walks the back stack from the oldest entry (index 0) and pops to the first entry whose name
     * contains the simple name of RechargerFragment or WalletFragment. Flag 0 keeps that entry,
     * leaving it on top. For example, with entries [Home, RechargerFragment, Payment] it stops at
     * index 1 and the recharge screen shows again. With fewer than two entries or no match,
     * nothing is popped and this screen stays. Exceptions are only logged.
     */
    private void handleBack() {
        try {
            FragmentManager fManger = getActivity().getSupportFragmentManager();
            int count = fManger.getBackStackEntryCount();
            FragmentManager.BackStackEntry entry;

            String fragName;
            int fragId;
            if (count > 1) {
                for (int i = 0; i < count; i++) {
                    entry = fManger.getBackStackEntryAt(i);
                    // it's really the id of the entry
                    fragId = entry.getId();
                    // it's really the name of the entry
                    fragName = entry.getName();
                    Log.d(TAG, "BackStackEntry {id: " + fragId + ", name: " + fragName + "}");
                    if (fragName != null) {
                        if (fragName.contains(RechargerFragment.class.getSimpleName())
                                || fragName.contains(WalletFragment.class.getSimpleName())) {
                            fManger.popBackStack(entry.getId(), 0);
                            return;
                        }
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * A header code of exactly 200 shows the success icon and status "succes"; any other code
     * shows the error icon and "echec". Server strings, when present, override the title, phone
     * label and button text. A null body or infos throws inside the try and ends in the error
     * dialog.
     */
    private void showResultMetadata() {
        try {
            if (clientPhoneNumber != null) {
                tvPhone.setText(Utils.formatClientPhoneNumber(clientPhoneNumber));
            }
            // The status stays empty when there is no payment response.
            String statut_payment = "";
            if (rechargePayment != null) {
                String resultMsg = rechargePayment.getBody().getInfos().getMsg();
                if (rechargePayment.getHeader().getCode() == 200) {
                    imageView.setImageResource(R.drawable.check_transfert_android);
                    statut_payment = "succes";
                } else {
                    imageView.setImageResource(R.drawable.error_transfert_android);
                    statut_payment = "echec";

                }
                if (resultMsg != null) {
                    tvMessage.setText(resultMsg);
                }

                Strings strings = rechargePayment.getBody().getStrings();
                if (strings != null) {
                    tvTitle.setText(strings.getPageTitle());
                    tvPhoneNumberLabel.setText(strings.getMsisdn());
                    btnAction.setText(strings.getBtnHome());
                }
            }

            // On the simple path the label takes the recharge name and the total takes the amount
            // label, and a screen view is tracked. On the pass path the pass name and activation
            // price are shown with no tracking.
            if (origin.equals("recharge_simple")) {
                if (selectedRecharge != null) {
                    tvTotalLabel.setText(selectedRecharge.getName());
                }

                if (selectedAmount != null) {
                    tvTotal.setText(selectedAmount.getLabel());
                }
                track("Recharge_Affichage_ecran_confirmation", "view", statut_payment);
            } else {
                if (pass != null) {
                    tvTotalLabel.setText(pass.getName());
                    tvTotal.setText(pass.getActivation_price());
                }
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showInfoDialog(getResources().getString(R.string.mes_avantages_msg_error));
        }
    }

    /**
     * The dialog is shown only while the activity is not finishing and this fragment is still
     * added.
     */
    private void showInfoDialog(String message) {
        if (!activity.isFinishing() && this.isAdded()) {
            InfoDialog infoDialog = new InfoDialog(activity, R.style.FullHeightDialog, message);
            infoDialog.show();
        }
    }

    /**
     * Builds the analytics bundle. The language is "ar" for an Arabic locale and "fr" for any
     * other. Segment and msisdn come from the shared client singleton, and plan, amount and
     * payment method come from this fragment's fields. A data value of "event" sends an event and
     * "view" sends a view, case-insensitively; any other value sends nothing.
     */
    private void track(String trackKey, String data, String statut_payment) {
        Bundle b = new Bundle();
        String lang = Utils.loadLocale(getActivity());
        b.putString("langue", ((lang.equals("ar")) ? "ar" : "fr"));
        b.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        b.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        b.putString("plan_tarifaire", selectedRecharge.getName());
        // The numeric amount is sent as text, for example 50 becomes "50".
        b.putString("montant de la recharge", String.valueOf(selectedAmount.getAmount()));
        b.putString("moyen de paiement", rechargePayment.getPaymentMethod());
        b.putString("statut", statut_payment);

        if (data.equalsIgnoreCase("event"))
            Utils.trackEvent(getActivity(), trackKey, b);
        else if (data.equalsIgnoreCase("view"))
            Utils.trackView(getActivity(), trackKey, b);
    }

    /**
     * Pops back to the oldest back stack entry while keeping it. Any exception is only logged.
     */
    private void handleBack1() {
        try {
            FragmentManager fManger = getActivity().getSupportFragmentManager();
            FragmentManager.BackStackEntry entry = fManger.getBackStackEntryAt(0);
            if (entry != null) {
                fManger.popBackStack(entry.getId(), 0);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every entry. The host then switches to a new
     * RechargerFragment.
     */
    private void handleBackV2() {
        try {
            FragmentManager fManager = getActivity().getSupportFragmentManager();
            fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            ((MenuActivity) activity).switchContent(new RechargerFragment(), false, false);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
