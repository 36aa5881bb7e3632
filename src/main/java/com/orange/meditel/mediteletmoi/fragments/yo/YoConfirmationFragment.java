/*
 * Shows the result of a recharge payment: the chosen gauge amounts, the total, a success or error
 * image and texts from the server, then leads back to the dashboard. newInstance stores the
 * payment and the recharge as serializable arguments, and onCreate reads them back. onViewCreated
 * binds the views through initViews, then onActivityCreated fills them through init and
 * showRecharge, so the views exist before any data is shown. showRecharge drops gauges with no
 * selected amount, passes the rest to an inner adapter and sends a view tracking event. Both the
 * close icon and the action button run handleBack, which pops back to the dashboard entry.
 */
package com.orange.meditel.mediteletmoi.fragments.yo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.BaseFragment;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeButton;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.model.jk.payment.RechargePayment;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Gauge;
import com.orange.meditel.mediteletmoi.model.jk.yo.dashboard.Recharge;
import com.orange.meditel.mediteletmoi.utils.Fonts;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * Confirmation page of recharge
 */
public class YoConfirmationFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance and onCreate. Changing one side only would leave
     * recharge or payment null.
     */
    public static final String KEY_RECHARGE = "recharge";
    public static final String KEY_PAYMENT = "payment";

    private OrangeButton btnAction;
    private Activity activity;
    private RecyclerView recyclerView;
    private View headerView;
    private OrangeTextView tvTitle;
    private ImageView imageView, ivBack;
    private OrangeTextView tvYoConfirmationMsg;
    private OrangeTextView tvLabelPhone;
    private OrangeTextView tvPhone;
    private OrangeTextView tvLabelTotal;
    private OrangeTextView tvTotal;
    private RechargeAdapter rechargeAdapter;

    //Data
    private Recharge recharge;
    private RechargePayment payment;


    /**
     * Either value may be null; showRecharge does nothing unless recharge is set.
     */
    public static YoConfirmationFragment newInstance(RechargePayment rechargePayment, Recharge recharge) {
        Bundle args = new Bundle(1);
        args.putSerializable(KEY_PAYMENT, rechargePayment);
        args.putSerializable(KEY_RECHARGE, recharge);

        YoConfirmationFragment yoRechargeSuccessOrErrorFragment = new YoConfirmationFragment();
        yoRechargeSuccessOrErrorFragment.setArguments(args);
        return yoRechargeSuccessOrErrorFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and showRecharge later returns without filling
        // the views.
        if (bundle != null && bundle.size() > 0) {
            recharge = (Recharge) bundle.getSerializable(KEY_RECHARGE);
            payment = (RechargePayment) bundle.getSerializable(KEY_PAYMENT);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so the adapter and the font lookup can use the activity. onActivityCreated sets
        // it again if it is still null.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yo_recharge_confirmation_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (activity == null)
            activity = getActivity();
        init();
    }

    /**
     * Disables the host menu, which assumes a MenuActivity host. The title and back icon sit
     * inside the header view, so they are looked up from headerView.
     */
    private void initViews(View view) {
        ((MenuActivity) activity).disableMenu();

        btnAction = (OrangeButton) view.findViewById(R.id.btn_yo_result_action);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_yo_confirmation_chosen_amounts);
        headerView = view.findViewById(R.id.head);
        tvTitle = (OrangeTextView) headerView.findViewById(R.id.title);
        imageView = (ImageView) view.findViewById(R.id.iv_yo_confirmation);
        tvYoConfirmationMsg = (OrangeTextView) view.findViewById(R.id.tv_yo_confirmation_msg);
        tvLabelPhone = (OrangeTextView) view.findViewById(R.id.tv_yo_label_phone_number);
        tvPhone = (OrangeTextView) view.findViewById(R.id.tv_yo_confirmation_phone_number);
        ivBack = (ImageView) headerView.findViewById(R.id.back);
        tvLabelTotal = (OrangeTextView) view.findViewById(R.id.tv_yo_label_total);
        tvTotal = (OrangeTextView) view.findViewById(R.id.tv_yo_confirmation_total);

        // Tells RecyclerView that changes to the adapter's contents do not change its own size, so
        // it need not re-measure itself on each update.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        // The header back icon becomes a close icon, but it still runs handleBack.
        ivBack.setImageDrawable(getResources().getDrawable(R.drawable.header_close_button_states));
        tvTitle.setTextSize(20f);
        tvTitle.setTypeface(Fonts.getOpen_sans_bold(activity));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // The action button, labelled with the server's home text, leaves the same way as the
        // close icon.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            handleBack();
            }
        });
    }


    /**
     * The phone field is set here and again in showRecharge, so it shows a value even when
     * recharge is null.
     */
    private void init() {
        tvPhone.setText(Utils.formatClientPhoneNumber(null));
        showRecharge();
    }

    /**
     * back from fragment
     */
    private void handleBack() {
        // Acts only when there is more than one entry, scanning from the bottom of the stack.
        // popBackStack with flag 0 keeps the matched entry, so the dashboard ends up on top. For
        // example, entries [Home, YoDashboardFragment, Recharge, Confirmation] lose Recharge and
        // Confirmation. If no name matches, nothing is popped.
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            if (backStackEntryCount > 1) {
                for (int i = 0; i < backStackEntryCount; i++) {
                    FragmentManager.BackStackEntry backStackEntryAt = fragmentManager.getBackStackEntryAt(i);
                    int id = backStackEntryAt.getId();
                    String name = backStackEntryAt.getName();
                    Log.d("BaseFragment", "BackStackEntry {id: " + id + ", name: " + name + "}");
                    if (name != null && name.contains(YoDashboardFragment.class.getSimpleName())) {
                        fragmentManager.popBackStack(backStackEntryAt.getId(), 0);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Errors, such as having no activity attached, are logged instead of thrown.
            Log.e("BaseFragment", e.getMessage());
        }
    }

    private void showRecharge() {
        if (recharge != null) {
            //Delete chosen amounts empty
            Iterator<Gauge> gaugeIterator = (recharge.getGauges()).iterator();
            while (gaugeIterator.hasNext()) {
                Gauge gauge = gaugeIterator.next();
                if (gauge.getUserSelectedAmount() == 0) {
                    gaugeIterator.remove();
                }
            }
            // The adapter is built after filtering, so it lists only gauges with a selected
            // amount.
            rechargeAdapter = new RechargeAdapter(recharge);
            recyclerView.setAdapter(rechargeAdapter);

            // Only codes 200 and 400 change the image; any other code keeps whatever the layout
            // sets.
            if (payment.getHeader().getCode() == 200) {
                imageView.setImageResource(R.drawable.check_transfert_android);
            } else if (payment.getHeader().getCode() == 400) {
                imageView.setImageResource(R.drawable.error_transfert_android);
            }

            // All these texts come from the server's payment body, not from local resources.
            tvTitle.setText(payment.getBody().getStrings().getPageTitle());
            tvYoConfirmationMsg.setText(payment.getBody().getInfos().getMsg());
            tvLabelPhone.setText(payment.getBody().getStrings().getMsisdn());
            tvPhone.setText(Utils.formatClientPhoneNumber(null));
            btnAction.setText(payment.getBody().getStrings().getBtnHome());
            tvLabelTotal.setText(payment.getBody().getStrings().getTotal());
            // The total is the recharge amount inserted into the yo_dh format string.
            tvTotal.setText(String.format(getResources().getString(R.string.yo_dh), String.valueOf(recharge.getAmount())));

           /*
            * ***********************************************************************************
             * ============================= TRACKING ==========================================
             * Call here view
             * ***********************************************************************************
             */
            track("Recharge_Z_Affichage_ecran_confirmation", "view", payment.getHeader().getCode() == 200 ? "succes" : "echec");

        }
    }


    /*
 *   Method tracking
 *   @params: labelEvent - label of event tracking
 *   @params: type - view / event
 */
    private void track(String labelEvent, String type, String gain) {
        // gain carries the status chosen by showRecharge: succes for code 200 and echec for any
        // other, so code 400 gives echec.
        Bundle params = new Bundle();
        params.putString("langue", Utils.loadLocale(getActivity()).equals("ar") ? "ar" : "fr");
        params.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
        params.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
        // plan_tarifaire carries the recharge amount here, not a plan name.
        params.putString("plan_tarifaire", String.valueOf(recharge.getAmount()));
        params.putString("moyen paiement", payment.getPaymentMethod());
        params.putString("statut", gain);

        // Adds one parameter per gauge, keyed by its capitalized name. After showRecharge has
        // filtered the list, only selected gauges add keys.
        List<Gauge> gauges = recharge.getGauges();
        for (Gauge gauge : gauges) {
            params.putString(Utils.capitalizeFirstLetter(gauge.getName()), gauge.createLabeledConversion(activity));
        }

        // Any type other than event or view sends nothing.
        if (type.equalsIgnoreCase("event")) {
            Utils.trackEvent(getActivity(), labelEvent, params);
        } else if (type.equalsIgnoreCase("view")) {
            Utils.trackView(getActivity(), labelEvent, params);
        }
    }

    /**
     * Lists one row per gauge of the recharge. It reads the gauge list once in the constructor;
     * with a null recharge the list stays null and getItemCount returns 0.
     */
    private class RechargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Gauge> listGauge;
        private Recharge recharge;

        RechargeAdapter(Recharge recharge) {
            this.recharge = recharge;

            if (recharge != null) {
                listGauge = recharge.getGauges();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.yo_confirmation_selected_recharge_item_layout, parent, false);
            return new JaugeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            JaugeViewHolder jaugeViewHolder = (JaugeViewHolder) holder;
            // getAdapterPosition gives the holder's current position in the list. A null gauge
            // leaves the row unchanged.
            int adapterPosition = holder.getAdapterPosition();
            Gauge gauge = listGauge.get(adapterPosition);
            if (gauge != null) {
                Log.i("BaseFragment", gauge.toString());

                // Every row gets a black background and a white label, whatever the gauge.
                jaugeViewHolder.itemView.setBackgroundColor(getResources().getColor(R.color.black));
                jaugeViewHolder.tvLabel.setTextColor(getResources().getColor(R.color.white));
                jaugeViewHolder.tvLabel.setText(Utils.capitalizeFirstLetter(gauge.getName()));
                jaugeViewHolder.tvValue.setText(gauge.createLabeledConversion(activity));
            }
        }

        @Override
        public int getItemCount() {
            return listGauge == null ? 0 : listGauge.size();
        }

        Recharge getRecharge() {
            return recharge;
        }

        /**
         * Keeps the label and value views so that binding does not repeat findViewById.
         */
        class JaugeViewHolder extends RecyclerView.ViewHolder {
            TextView tvLabel;
            TextView tvValue;

            JaugeViewHolder(View itemView) {
                super(itemView);
                tvLabel = (TextView) itemView.findViewById(R.id.tv_yo_recap_amount_item_selected_label);
                tvValue = (TextView) itemView.findViewById(R.id.tv_yo_recap_amount_item_selected_value);
            }
        }
    }
}
