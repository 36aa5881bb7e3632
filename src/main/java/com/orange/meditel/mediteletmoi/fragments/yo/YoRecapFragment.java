/*
 * Builds the Yo recap from the Recharge and node id it is given: the gauges the user put money on,
 * their conversions and the total. onViewCreated walks the gauges once and builds, in the same
 * pass, both the text lines and the JSON list the pay button sends, so the two always hold the
 * same gauges. The pay button opens the scratch card screen with the total as a string, that list,
 * the recharge, the node id and texts filled by RechargeSimpleRecapFragment.scratchCardStrings.
 */
package com.orange.meditel.mediteletmoi.fragments.yo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.ScratchCardFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargeSimpleRecapFragment;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Gauge;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge;
import com.orange.meditel.mediteletmoi.model.jk.yo.recap.Strings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Yo recap: what the chosen amount is split into, gauge by gauge, and its total; it goes on to
 * the scratch card payment with that split ("yo_list": code and amount of each gauge used).
 */
public class YoRecapFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String KEY_RECHARGE = "recharge";
    private static final String KEY_NODE_ID = "nodeId";
    private static final String KEY_RECHARGE_TYPE = "rechargeType";
    private static final String KEY_DEFAULT_CODE = "defaultCode";

    private Recharge recharge;
    private Long nodeId;

    /**
     * All four values go in as Serializable, so onCreate must cast each one back to the type it
     * was stored as.
     */
    public static YoRecapFragment newInstance(Recharge recharge, Long nodeId, Integer rechargeType, Integer defaultCode) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_RECHARGE, recharge);
        args.putSerializable(KEY_NODE_ID, nodeId);
        args.putSerializable(KEY_RECHARGE_TYPE, rechargeType);
        args.putSerializable(KEY_DEFAULT_CODE, defaultCode);
        YoRecapFragment fragment = new YoRecapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance.
        recharge = (Recharge) getArguments().getSerializable(KEY_RECHARGE);
        nodeId = (Long) getArguments().getSerializable(KEY_NODE_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yo_recap, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each gauge adds a line ending in '\n'. trim() below drops the last newline.
        StringBuilder split = new StringBuilder();
        final JSONArray yoList = new JSONArray();
        try {
            for (Gauge gauge : recharge.getGauges()) {
                // Gauges at zero or below are skipped. For example, amounts 0, 20 and 30 give two
                // JSON entries and two text lines.
                if (gauge.getUserSelectedAmount() > 0) {
                    // Each entry is {"code": the gauge's code, "amount": the amount the user
                    // chose}.
                    yoList.put(new JSONObject().put("code", gauge.getCode()).put("amount", gauge.getUserSelectedAmount()));
                    split.append(gauge.getName()).append(" : ").append(gauge.createLabeledConversion(getActivity())).append('\n');
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop, so the list and the text keep only the gauges handled
            // before it.
            e.printStackTrace();
        }
        ((TextView) view.findViewById(R.id.yo_recap_gauges)).setText(split.toString().trim());
        ((TextView) view.findViewById(R.id.yo_recap_total)).setText(String.format(getString(R.string.yo_dh), String.valueOf(recharge.getAmount())));
        view.findViewById(R.id.yo_recap_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) getActivity()).switchContent(ScratchCardFragment.newInstance(String.valueOf(recharge.getAmount()),
                        yoList, recharge, String.valueOf(nodeId),
                        RechargeSimpleRecapFragment.scratchCardStrings(getActivity(), new Strings())));
            }
        });
    }
}
