package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.facture.Facture;
import com.orange.meditel.mediteletmoi.common.OrangeCheckBox;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.factures.ListFacturesFragment;
import com.orange.meditel.mediteletmoi.utils.SommeFactureCallBack;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

/**
 * Lists a customer's bills, each shown either as a payable bill row or as a placeholder message
 * when the bill carries no-data text. In normal mode, ticking a bill's checkbox flips its checked
 * flag, reports it through sommeCallBack so the host can refresh the total, and logs an analytics
 * event on a background thread. The same click keeps the fragment's static select-all checkbox in
 * step using the nbrSelectTime counter. In advance-rehabilitation mode the checkbox is replaced by
 * a disabled one. Row taps for download and detail go back to the fragment passed in.
 */
public class BillsAdapter extends RecyclerView.Adapter<BillsAdapter.BillsAdapterHolder> {
    private static final String TAG = "BillsAdapter";
    /**
     * Count of bills ticked through this adapter's checkboxes. It goes up on each check and down
     * on each uncheck, and select-all is ticked when it reaches the number of bills.
     */
    public int nbrSelectTime;
    SommeFactureCallBack sommeCallBack;
    Context context;
    ArrayList<Facture> values;
    /**
     * Reassigned by every bind, so it holds the bill bound most recently rather than any
     * particular row's bill.
     */
    Facture facture;
    ArrayList<Facture> selected = new ArrayList<>();
    /**
     * When true, bills are shown with a disabled checkbox and cannot be ticked here.
     */
    boolean hasAdvanceRehabilitation;
    private ListFacturesFragment listFacturesFragment;

    public BillsAdapter(SommeFactureCallBack sommeCallBack, Context context, ArrayList<Facture> values, boolean hasAdvanceRehabilitation, ListFacturesFragment listFacturesFragment) {
        this.sommeCallBack = sommeCallBack;
        this.values = values;
        this.context = context;
        this.hasAdvanceRehabilitation = hasAdvanceRehabilitation;
        this.listFacturesFragment = listFacturesFragment;
    }

    @Override
    public BillsAdapterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // rows itself.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.adapter_facture, parent, false);
        return new BillsAdapterHolder(v);
    }


    @Override
    public void onBindViewHolder(BillsAdapterHolder holder, int pos) {
        facture = values.get(pos);


        // A null no-data text means a real bill. Otherwise the row becomes a placeholder showing
        // that text and icon.
        if (facture.getNoData() == null) {
            holder.billData.setVisibility(View.VISIBLE);
            holder.billNoData.setVisibility(View.GONE);

            holder.billToPayShowLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bill is looked up at click time from the position captured when the row
                    // was bound.
                    listFacturesFragment.checkPermissionToDownloadFIle(values.get(pos).getReferenceFacture());
                }
            });

            holder.consultBillUnpayedLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listFacturesFragment.goToDetail(values.get(pos).getReferenceFacture());
                }
            });


            // In rehabilitation mode no click listener is set and the checked state is not
            // restored from the bill.
            if (hasAdvanceRehabilitation) {
                holder.checkBox.setVisibility(View.GONE);
                holder.checkBoxForRehab.setVisibility(View.VISIBLE);
                holder.checkBoxForRehab.setEnabled(false);
            } else {
                // Restores the tick from the bill's own flag, so a recycled row shows the right
                // state.
                holder.checkBox.setChecked(values.get(pos).isChecked());
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         /* actualiser le total de la facture */
                        Facture facture = values.get(holder.getAdapterPosition());
                        // The click is applied to the bill at the row's current adapter position
                        // and to the one at bind position. These are the same bill as long as the
                        // list has not shifted since binding.
                        CheckBox checkBox = (CheckBox) v;
                        facture.setChecked(checkBox.isChecked());
                        values.get(pos).setChecked(checkBox.isChecked());

                        callback(facture);

                        // Unticking any bill clears select-all.
                        if (ListFacturesFragment.selectAll.isChecked() && !checkBox.isChecked())
                            ListFacturesFragment.selectAll.setChecked(false);
                        if (checkBox.isChecked()) {
                            nbrSelectTime++;
                        } else {
                            nbrSelectTime--;
                        }
                        // Example with 3 bills: ticking all three takes the counter from 0 to 3,
                        // which equals the size and ticks select-all. Unticking one takes it to 2
                        // and clears select-all through the check above.
                        if (nbrSelectTime == values.size())
                            ListFacturesFragment.selectAll.setChecked(true);
                    }
                });
            }
            holder.refTextView.setText(facture.getReferenceFacture());
            holder.montantFactuTextView.setText(facture.getDateHumain() + " - " + facture.getMontantFacture() + " " + context.getString(R.string.facture_dh));

        } else {
            holder.billData.setVisibility(View.GONE);
            holder.billNoData.setVisibility(View.VISIBLE);
            holder.billTextND.setText(facture.getNoData());
            holder.billImageND.setImageResource(facture.getIcon());
            // A placeholder row hides the fragment's continue button and select-all row, because
            // there is nothing to pay.
            ListFacturesFragment.continuerButton.setVisibility(View.GONE);
            ListFacturesFragment.selectAllRV.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * The total refresh runs first on the calling thread. The analytics event runs afterwards on
     * the shared thread pool, so it does not block the click.
     */
    void callback(Facture item) {
        sommeCallBack.refrshTotalFacture(item);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // track the bill payment event
                Bundle eventData = new Bundle();
                // "Langue" is "Ar" when the saved locale is "ar" and "Fr" otherwise. The appended
                // empty string only joins the "Fr" branch.
                eventData.putString("Langue", Utils.loadLocale(context).equals("ar") ? "Ar" : "Fr"  + "");
                Utils.trackEvent(context, "payer_une_facture", eventData);
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class BillsAdapterHolder extends RecyclerView.ViewHolder {

        OrangeCheckBox checkBox, checkBoxForRehab;
        TextView refTextView;
        TextView montantFactuTextView;
        ImageView billToPayShowIcon;
        LinearLayout billToPayShowLinear;
        LinearLayout consultBillUnpayedLinear;
        LinearLayout billData;
        LinearLayout billNoData;
        ImageView billImageND;
        OrangeTextView billTextND;

        int position;

        public BillsAdapterHolder(View itemView) {
            super(itemView);
            checkBox = (OrangeCheckBox) itemView.findViewById(R.id.facture_mobile_checkBox);
            checkBoxForRehab = (OrangeCheckBox) itemView.findViewById(R.id.idCheckInRehab);
            refTextView = (TextView) itemView.findViewById(R.id.ref_factu_textView);
            montantFactuTextView = (TextView) itemView.findViewById(R.id.montant_factu_textView);

            billToPayShowIcon = (ImageView) itemView.findViewById(R.id.idBillToPayShowIcon);
            billToPayShowLinear = (LinearLayout) itemView.findViewById(R.id.idBillToPayShowLinear);
            consultBillUnpayedLinear = (LinearLayout) itemView.findViewById(R.id.idConsultBillUnpayed);
            billData = (LinearLayout) itemView.findViewById(R.id.idBillData);
            billNoData = (LinearLayout) itemView.findViewById(R.id.idBillNoData);
            billImageND = (ImageView) itemView.findViewById(R.id.idBillNDIcon);
            billTextND = (OrangeTextView) itemView.findViewById(R.id.idBillNDText);
        }

    }
}
