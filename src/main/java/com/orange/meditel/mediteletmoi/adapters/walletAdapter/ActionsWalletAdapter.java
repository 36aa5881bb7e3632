/*
 * Shows wallet actions as tappable tiles, each with an icon loaded from a remote path and a title
 * split over two lines. Binding dims disabled entries and attaches a click handler that routes by
 * action type. Internal recharge catalogue links open the recharge-choice fragment. Other internal
 * links and external links go to Utils helpers that may return a fragment. Any fragment returned
 * is shown through the hosting MenuActivity, and some clicks also send an analytics event built by
 * track.
 */
package com.orange.meditel.mediteletmoi.adapters.walletAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorbevex.android.internal.Hub;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerListRechargeChoixMultipleFragment;
import com.orange.meditel.mediteletmoi.model.wallet.WalletActions;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hosting activity must be a MenuActivity, because every click that yields a fragment casts to
 * it.
 */
public class ActionsWalletAdapter extends RecyclerView.Adapter<ActionsWalletAdapter.ActionViewHolder> {
    public static final String TAG = "ActionsWalletAdapter";
    /**
     * Holds the caller's list reference rather than a copy of its entries; the constructor and
     * refreshData replace this reference.
     */
    private List<WalletActions> walletActions = new ArrayList<>();
    private Activity activity;

    public ActionsWalletAdapter(Activity activity, List<WalletActions> walletActions) {
        this.walletActions = walletActions;
        this.activity = activity;
    }

    @Override
    public ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_actions_wallet, parent, false);
        ActionViewHolder vh = new ActionViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ActionViewHolder holder, final int position) {
       final WalletActions action = walletActions.get(position);

       // Disabled rows are dimmed and made unclickable here; enabled rows are restored, since
       // holders are recycled.
       if (action.getEnabled() == 0){
           holder.theAction.setEnabled(false);
           holder.icWalletAction.setAlpha(0.2f);
           holder.titleWalletAction.setAlpha(0.2f);
       } else {
           holder.theAction.setEnabled(true);
           holder.icWalletAction.setAlpha(1f);
           holder.titleWalletAction.setAlpha(1f);
       }
        holder.setTitleWalletAction(action.getDescription());
        // The icon name is appended to a fixed base path. Glide replaces any earlier request on
        // the same view, which matters because holders are recycled.
        Glide.with(Hub.getContext()).load("https://apps.operator.example/appmobile/api/backend/v7.8/frontoffice/uploads/images/" + action.getIcon()).into(holder.icWalletAction);
        // A new listener is set on every bind and captures this row's action, so a recycled holder
        // never acts on its previous item.
        holder.theAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and link comparisons ignore case. A type other than interne or externe
                // makes the click do nothing.
                if ("interne".equalsIgnoreCase(action.getActionType())) {

                    // The two catalogue links open the same fragment and log the same event. They
                    // differ only in isWallet, which is false here and true in the next branch. In
                    // both, isProche is false and the client's own number is passed.
                    if ("catalogue_recharge".equalsIgnoreCase(action.getActionLink())){
                        Bundle args = new Bundle();
                        args.putBoolean("isWallet", false);
                        args.putBoolean("isProche", false);
                        args.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
                        RechargerListRechargeChoixMultipleFragment rechargerListRechargeChoixMultipleFragment = RechargerListRechargeChoixMultipleFragment.newInstance(args);
                        ((MenuActivity) activity).switchContent(rechargerListRechargeChoixMultipleFragment);
                        track("wallet_cliquer_sur_recharger_ligne");

                    }else if ("catalogue_recharge_wallet".equalsIgnoreCase(action.getActionLink())){
                        Bundle args = new Bundle();
                        args.putBoolean("isWallet", true);
                        args.putBoolean("isProche", false);
                        args.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
                        RechargerListRechargeChoixMultipleFragment rechargerListRechargeChoixMultipleFragment = RechargerListRechargeChoixMultipleFragment.newInstance(args);
                        ((MenuActivity) activity).switchContent(rechargerListRechargeChoixMultipleFragment);

                        track("wallet_cliquer_sur_recharger_ligne");

                    }else {
                        // Any other internal link is resolved by Utils.manageActionInternExtern,
                        // with an empty list as its third argument. A null result means no
                        // fragment switch, but the tracking check below still runs.
                        Fragment fragment = Utils.manageActionInternExtern(action.getActionLink(), activity, new ArrayList<>());

                        if (fragment != null && !fragment.equals("")) {
                            ((MenuActivity) activity).switchContent(fragment);
                        }

                        // These two link names are the only other internal links that send an
                        // event.
                        if (action.getActionLink().equalsIgnoreCase("wallet_transfer_balance")
                                || action.getActionLink().equalsIgnoreCase("Transfert_Wallet")) {
                            track("wallet_cliquer_sur_transferer_solde");
                        }

                    }

                } else if ("externe".equalsIgnoreCase(action.getActionType())) {

                    // The in-app flag is passed as its string form. Only a non-null fragment is
                    // shown, and external actions send no event.
                    Fragment fragment = Utils.handelExternalActions(activity, action.getActionLink(), String.valueOf(action.getExterneInApp()));

                    if (fragment != null) {
                        ((MenuActivity) activity).switchContent(fragment);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return (walletActions == null) ? 0 : walletActions.size();
    }

    public class ActionViewHolder extends RecyclerView.ViewHolder {
        private ImageView icWalletAction;
        private TextView titleWalletAction;
        private RelativeLayout theAction;

        public ActionViewHolder(View itemView) {
            super(itemView);
            icWalletAction = (ImageView) itemView.findViewById(R.id.ic_actions_wallet);
            titleWalletAction = (TextView) itemView.findViewById(R.id.title_actions_wallet);
            theAction = (RelativeLayout) itemView.findViewById(R.id.action_item);

        }

        public void setTitleWalletAction(String title) {
            // Break the title onto two lines at the first space
            String[] separated = title.split(" ",2);

            if (separated.length == 2){
                String firstWord = separated[0];
                String secondWord = separated[1];
                titleWalletAction.setText(firstWord + "\n" + secondWord);
            } else {
                titleWalletAction.setText(title);
            }
        }

    }

    public void refreshData(List<WalletActions> walletActions) {
        this.walletActions = walletActions;

        notifyDataSetChanged();
    }

    /**
     * Builds the event parameters from the app locale and the shared client data, then hands them
     * to Utils.trackEvent.
     */
    private void track(String eventName) {

        try {
            Bundle param = new Bundle();
            // Any locale other than "ar" is reported as "fr".
            param.putString("langue", (Utils.loadLocale(activity).equals("ar") ? "ar" : "fr"));
            param.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
            param.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            param.putString("plan_tarifaire", "");

            Utils.trackEvent(activity, eventName, param);

        } catch (Exception ex) {

            // An exception while building or sending the event is only logged at debug level.
            // Tracking runs after the fragment switch, so a failure here does not undo the
            // navigation.
            Log.d(TAG, ex.getMessage());
        }


    }
}
