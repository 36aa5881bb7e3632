/*
 * Lists recharge types, each row showing a title, an HTML description, an icon and a pane that a
 * tap shows or hides. It tracks at most one chosen amount per recharge in hashMap, keyed by node
 * id. Each getView builds a MyAdapter for the row's amounts, and its item taps run a listener that
 * selects or deselects an amount, updating hashMap, the tapped label, the description, the title
 * colour and the icon state together. On later binds hashMap restores these states, so a choice
 * survives row recycling, and MyAdapter reads the same map to mark the selected label.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerListRechargeChoixMultipleFragment;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Amount;
import com.orange.meditel.mediteletmoi.model.jk.recharge.catalog.Recharge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Deprecated
public class RechargerMontantMultipleAdapter extends ArrayAdapter<Recharge> {
    private final String TAG = RechargerMontantMultipleAdapter.class.getSimpleName();
    private final Context context;
    private ArrayList<Recharge> values;
    private LinearLayout llTopClickable, llSlideable;
    /**
     * Maps each recharge node id to its chosen amount value, or to null when none is chosen; it is
     * public, so callers can read the current choices.
     */
    public HashMap<Integer, Integer> hashMap;
    /**
     * Passed as reverseLayout to each horizontal amounts list, so in the ar culture the amounts
     * are laid out in reverse order.
     */
    private boolean reverseArabic;
    /**
     * Holds the amounts adapter built most recently, either in getView or when an amount is
     * selected.
     */
    private MyAdapter mAmountsAdapter;
    RechargerListRechargeChoixMultipleFragment listRechargeChoixMultipleFragment;
    private String mCulture;

    public RechargerMontantMultipleAdapter(Context context,
                                           ArrayList<Recharge> values, RechargerListRechargeChoixMultipleFragment listRechargeChoixMultipleFragment,String mCulture) {
        super(context, R.layout.adapter_recharger_montant_choix_multiple, values);
        this.context = context;
        this.values = values;
        this.listRechargeChoixMultipleFragment = listRechargeChoixMultipleFragment;
        this.mCulture = mCulture;

        // mCulture must be non-null because equalsIgnoreCase is called on it; the comparison
        // ignores case, so AR also selects the reversed layout.
        if(this.mCulture.equalsIgnoreCase("ar")){
            reverseArabic = true;
        }else{
            reverseArabic = false;
        }

        hashMap = new HashMap<Integer, Integer>();
        initHasMap(values);
    }

    /**
     * Seeds hashMap with a null choice for every recharge; recharges that share a node id would
     * share one entry.
     */
    private void initHasMap(ArrayList<Recharge> mValues) {
        for (int i = 0; i < mValues.size(); i++) {
            hashMap.put(mValues.get(i).getNodeId(), null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Recharge rowValue = values.get(position);
        View rowView = null;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when no recycled view is given, so everything below must
        // overwrite state left behind by another recharge.
        if (convertView == null)
            rowView = inflater.inflate(R.layout.adapter_recharger_montant_choix_multiple, parent, false);
        else
            rowView = convertView;

        final TextView titleTypeRecharge = (TextView) rowView.findViewById(R.id.titleTextView);
        final TextView description = (TextView) rowView.findViewById(R.id.descTextView);
        final ImageView img = (ImageView) rowView.findViewById(R.id.actualite_picture);
        // These fields hold only the last bound row, so the click handler points llSlideable
        // back at its own row's pane before animateSlideablePane toggles it.
        llTopClickable = (LinearLayout) rowView.findViewById(R.id.recharge_top_clickable_ll);
        llSlideable = (LinearLayout) rowView.findViewById(R.id.recharge_slideable_ll);
        final LinearLayout rowSlideable = llSlideable;
        // getRechargeType must be non-null here. Types 0 and 2 use the internet icon set, 3 to 6
        // the lkharij set, and any other value, such as 1, the classic set.
        if (rowValue.getRechargeType().equals("0") || rowValue.getRechargeType().equals("2")) {
            img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_internet);
        } else if (rowValue.getRechargeType().equals("3") || rowValue.getRechargeType().equals("4") || rowValue.getRechargeType().equals("5") || rowValue.getRechargeType().equals("6")) {
            img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_lkharij);
        } else {
            img.setImageResource(R.drawable.list_recharge_multiple_imageview_states_classic);
        }


        titleTypeRecharge.setText(rowValue.getName());
        final List<Amount> amounts = rowValue.getListAmounts();
        // A new layout manager is made on each bind; the selection listener reads its first
        // visible position before rebuilding the amounts adapter.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, reverseArabic);
        llTopClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llSlideable = rowSlideable;
                animateSlideablePane();
            }
        });
        // Captures this row's recharge and its title, description and icon views, so a tap updates
        // the row it was bound with.
        OnItemClickListenerInt l = new OnItemClickListenerInt() {
            @Override
            public void onClick(int pos, TextView t, Amount amountSelected) {
                // hashMap stores the amount value itself, not a position. For example, with 20
                // stored, tapping the 20 amount clears the choice, while tapping 50 stores 50.
                Integer id = hashMap.get(rowValue.getNodeId());
                // Clicking the already selected amount deselects it
                if (id != null && id.intValue() == amountSelected.getAmount().intValue()) {
                    hashMap.put(rowValue.getNodeId(), null);
                    t.setSelected(false);
                    // Shows the recharge's own description again, turning its span markup into a
                    // font tag with a fixed colour that Html.fromHtml can render.
                    String descriptionString = rowValue.getDescription().replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>");
                    description.setText(Html.fromHtml(descriptionString));
                    // A black title and an inactive icon mark a recharge with no chosen amount.
                    titleTypeRecharge.setTextColor(ContextCompat.getColor(context, R.color.blackColor));
                    img.setActivated(false);
                } else {
                    // This branch stores the new choice in hashMap; the previously selected view
                    // is not cleared here.
                    hashMap.put(rowValue.getNodeId(), amountSelected.getAmount());
                    t.setSelected(true);
                    titleTypeRecharge.setTextColor(ContextCompat.getColor(context, R.color.orange));
                    // Shows the chosen amount's own description, with the same span-to-font
                    // rewrite used for the recharge description.
                    String descriptionString = amountSelected.getDesc().replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>");
                    description.setText(Html.fromHtml(descriptionString));
                    img.setActivated(true);
                    // The first visible amount position is read, a new MyAdapter is built with
                    // this same listener, and the layout manager is then scrolled back to that
                    // position.
                    int position = layoutManager.findFirstVisibleItemPosition();
                    mAmountsAdapter =  new MyAdapter(context, rowValue, amounts, this);
                    layoutManager.scrollToPosition(position);
                }

            }
        };
        // Each bind builds a fresh amounts adapter wired to this row's listener.
        mAmountsAdapter =  new MyAdapter(context, rowValue, amounts, l);

        // Restores the selected or unselected look from hashMap on every bind, since a recycled
        // row may still show another recharge's state.
        Integer hashMapId = hashMap.get(rowValue.getNodeId());
        if (hashMapId != null) {
            // Shows the description of the first amount whose value equals the stored one; if none
            // matches, the description text is left as it was.
            for (Amount amount : rowValue.getListAmounts()) {
                if (hashMapId.equals(amount.getAmount())) {
                    String descriptionString = amount.getDesc().replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>");
                    description.setText(Html.fromHtml(descriptionString));
                    break;
                }
            }
            // An orange title and an activated icon mark a stored choice, even when no amount
            // matched it.
            titleTypeRecharge.setTextColor(ContextCompat.getColor(context, R.color.orange));
            img.setActivated(true);
        } else {
            String descriptionString = rowValue.getDescription().replace("<span class='color'>", "<font color=\"#f16e00\">").replace("</span>", "</font>");
            description.setText(Html.fromHtml(descriptionString));
            titleTypeRecharge.setTextColor(ContextCompat.getColor(context, R.color.blackColor));
            img.setActivated(false);
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return values.size();
    }
    /**
     * Binds one recharge's amount labels, marks the label whose value matches that recharge's
     * entry in hashMap, and passes taps to the listener given at construction.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        private List<Amount> items;
        private Recharge mRecharge;
        private OnItemClickListenerInt mListener;

        public MyAdapter(Context context, Recharge recharge, List<Amount> items , OnItemClickListenerInt listener) {
            this.mRecharge = recharge;
            this.items = items;
            this.mListener = listener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recharge_multi_choix_amount, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Amount amount = items.get(position);
            holder.tvTitle.setText("" + amount.getLabel());
            // Each bind works out the selected state from hashMap and sets it either way, so a
            // recycled label never keeps another amount's selection.
            Integer amountIdSaved = hashMap.get(mRecharge.getNodeId());
            if (amountIdSaved != null && amount.getAmount().intValue() == amountIdSaved.intValue()) {
                holder.tvTitle.setSelected(true);
            }else{
                holder.tvTitle.setSelected(false);
            }
            Log.d(TAG, amount.toString());
            // Rewires the click on each bind, so the listener receives this position, this label
            // view and this amount.
            holder.click(position, holder.tvTitle, amount, mListener);
        }

        @Override
        public int getItemCount() {
            // A null amounts list counts as empty.
            if (items == null)
                return 0;
            else
                return items.size();
        }

        public List<Amount> getItems() {
            return items;
        }

        /**
         * Rebinds one amount so its selected state is read again from hashMap.
         */
        public void refreshBlockOverlay(int position) {
            notifyItemChanged(position);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected TextView tvTitle;

            public ViewHolder(View itemView) {
                super(itemView);
                tvTitle = (TextView) itemView.findViewById(R.id.title);
            }

            /**
             * The listener is set on the whole item view, so a tap anywhere in the item reports
             * the label view passed in here.
             */
            public void click(final int position, final TextView tvTitle, final Amount amountSelected, final OnItemClickListenerInt listener) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(position, tvTitle, amountSelected);
                    }
                });
            }
        }
    }
    /**
     * Reports an amount tap with its position, label view and Amount; each row in getView supplies
     * its own implementation.
     */
    private interface OnItemClickListenerInt {
        void onClick(int pos, TextView t, Amount amountSelected);
    }
    /**
     * Toggles the pane llSlideable points at, the tapped row's, between shown and gone.
     */
    private void animateSlideablePane() {
        // GONE also removes the pane's space from the layout, so showing or hiding it changes the
        // row's height.
        if (llSlideable.getVisibility() == View.VISIBLE) {
            llSlideable.setVisibility(View.GONE);
        } else {
            llSlideable.setVisibility(View.VISIBLE);
        }
    }
}
