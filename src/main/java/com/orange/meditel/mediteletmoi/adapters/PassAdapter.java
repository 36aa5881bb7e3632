/*
 * Binds a list of ObjPass items to price cards in a RecyclerView and turns a tap into a fragment
 * switch. Two things choose the fragment and its arguments: the isPass flag, which is fixed for
 * the whole adapter, and the bought state of the tapped pass. The pass itself always travels as
 * the "data" parcelable. The context must be a FragmentActivity, because the switch casts it to
 * one to replace the content_frame container.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.passes.ActivationPassFragment;
import com.orange.meditel.mediteletmoi.fragments.passes.AddPassDetailFragment;
import com.orange.meditel.mediteletmoi.model.ObjPass;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

/**
 * Horizontal strip of one catalogue's passes. A tap on a pass not bought yet opens the payment
 * choice (ActivationPassFragment) for a pass, or the option's detail with its activate button;
 * a bought one opens its detail.
 */
public class PassAdapter extends RecyclerView.Adapter<PassAdapter.ViewHolder> {

    private Context mContext;
    private List<ObjPass> mPasses;
    /**
     * Same for every item: it says whether this strip lists passes or options.
     */
    private boolean isPass;

    public PassAdapter(Context context, List<ObjPass> passes, boolean isPass) {
        mContext = context;
        mPasses = passes;
        this.isPass = isPass;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        OrangeTextView name;
        OrangeTextView price;
        OrangeTextView delai;

        ViewHolder(View v) {
            super(v);
            name = (OrangeTextView) v.findViewById(R.id.pass_item_name);
            price = (OrangeTextView) v.findViewById(R.id.pass_item_price);
            delai = (OrangeTextView) v.findViewById(R.id.pass_item_delai);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_pass_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Captured as final so that the listener set on this row opens the pass it was bound with.
        // The listener is replaced on each rebind.
        final ObjPass pass = mPasses.get(position);
        holder.name.setText(pass.getName());
        holder.price.setText(pass.getActivation_price());
        holder.delai.setText(pass.getDelai_pass());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                arguments.putParcelable("data", pass);
                Fragment fragment;
                // Example: isPass true and not bought gives ActivationPassFragment with only
                // "data". isPass true and bought, or isPass false in either state, gives
                // AddPassDetailFragment with isPass and actif added.
                if (isPass && !pass.isBought()) {
                    fragment = new ActivationPassFragment();
                } else {
                    arguments.putBoolean("isPass", isPass);
                    arguments.putBoolean("actif", pass.isBought());
                    fragment = new AddPassDetailFragment();
                }
                fragment.setArguments(arguments);
                // The fragment's class string is the tag passed to Utils.switchFragment, together
                // with the target container.
                Utils.switchFragment((FragmentActivity) mContext, fragment, fragment.getClass().toString(), R.id.content_frame, true, true, false);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty here, and onBindViewHolder is only called for positions
        // below this count.
        return mPasses == null ? 0 : mPasses.size();
    }
}
