/*
 * Shows the recap of a simple recharge (number, catalogue recharge and amount), then hands the
 * choice to one of two payment screens. onCreate reads the arguments into three fields, and
 * onViewCreated fills the three texts and wires both buttons from those fields. The bank card path
 * turns the catalogue choice into the map and list that the multi-choice card recap takes. The
 * scratch card path passes the catalogue objects on, together with texts built by
 * scratchCardStrings, which YoRecapFragment also calls.
 */
package com.orange.meditel.mediteletmoi.fragments.rechargesimple;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.ScratchCardFragment;
import com.orange.meditel.mediteletmoi.model.jk.BaseRecapStrings;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.recharge.recapcard.Strings;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The simple recharge's recap: number, recharge and amount chosen in the catalogue; it goes on to
 * the bank card payment (the card payment recap of the chosen recharges) or the scratch card payment.
 */
public class RechargeSimpleRecapFragment extends BaseFragment {

    /**
     * Read from the "hashMapSelectedRecharges" key and cast to a single Amount.
     */
    private Amount selectedAmount;
    private Recharge selectedRecharge;
    private String numTelClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fields are set once here, before onViewCreated reads them to fill the texts and
        // build both payment requests.
        if (args != null) {
            selectedAmount = (Amount) args.getSerializable("hashMapSelectedRecharges");
            selectedRecharge = (Recharge) args.getSerializable("selectedRecharge");
            numTelClient = args.getString("numTelClient");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recharge_simple_recap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTextHead(getString(R.string.recharge_recap_title));
        ((TextView) view.findViewById(R.id.recap_phone_number)).setText(numTelClient);
        ((TextView) view.findViewById(R.id.recap_recharge_name)).setText(selectedRecharge.getName());
        ((TextView) view.findViewById(R.id.recap_amount)).setText(selectedAmount.getLabel());
        view.findViewById(R.id.recap_pay_bank_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A one-entry map from the recharge's node id to the chosen amount. For example,
                // node 12 with amount 50 gives {12=50}.
                HashMap<Integer, Integer> selected = new HashMap<Integer, Integer>();
                selected.put(selectedRecharge.getNodeId(), selectedAmount.getAmount());
                ArrayList<com.orange.meditel.mediteletmoi.model.Recharge> recharges = new ArrayList<com.orange.meditel.mediteletmoi.model.Recharge>();
                // The older model Recharge (int id and name) is built from the same node id, so
                // the map key and the list entry refer to the same recharge.
                recharges.add(new com.orange.meditel.mediteletmoi.model.Recharge(selectedRecharge.getNodeId(), selectedRecharge.getName()));
                Bundle args = new Bundle();
                args.putSerializable("hashMapSelectedRecharges", selected);
                args.putSerializable("JsonObjectAllTypeRecharges", recharges);
                args.putString("numTelClient", numTelClient);
                // Copied from this fragment's own arguments. Bundle.getBoolean gives false when
                // the key is absent.
                args.putBoolean("isProche", getArguments().getBoolean("isProche"));
                RechargerParCarteBancaireMultiChoixRecapFragment fragment = new RechargerParCarteBancaireMultiChoixRecapFragment();
                fragment.setArguments(args);
                ((MenuActivity) getActivity()).switchContent(fragment);
            }
        });
        // The scratch card screen gets the node id as a string and a Strings object already filled
        // by scratchCardStrings.
        view.findViewById(R.id.recap_pay_scratch_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).switchContent(ScratchCardFragment.newInstance(numTelClient,
                        selectedRecharge, selectedAmount, String.valueOf(selectedRecharge.getNodeId()), scratchCardStrings(getActivity(), new Strings())));
            }
        });
    }

    /**
     * Fills the texts the scratch card screen and its confirmation show.
     */
    public static <T extends BaseRecapStrings> T scratchCardStrings(Context context, T strings) {
        // Takes any BaseRecapStrings subtype and returns the same object, so callers keep their
        // concrete type. Each setter gets one string resource, resolved through the given context,
        // which is why callers pass their activity.
        strings.setScPageTitle(context.getString(R.string.sc_page_title));
        strings.setScMsisdn(context.getString(R.string.sc_msisdn));
        strings.setScInputHelpText(context.getString(R.string.sc_input_help_text));
        strings.setScInputPlaceholder(context.getString(R.string.sc_input_placeholder));
        strings.setScQrCodeHelpText(context.getString(R.string.sc_qr_code_help_text));
        strings.setScConfirm(context.getString(R.string.sc_confirm));
        strings.setScPopupTitle(context.getString(R.string.sc_popup_title));
        strings.setScPopupHelp(context.getString(R.string.sc_popup_help));
        strings.setScPopupConfirm(context.getString(R.string.sc_popup_confirm));
        strings.setScPopupCancel(context.getString(R.string.sc_popup_cancel));
        return strings;
    }
}
