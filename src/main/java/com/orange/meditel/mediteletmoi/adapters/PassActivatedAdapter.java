/*
 * Shows a list of ObjPass items through a BaseAdapter, with one inflated row per pass holding its
 * name and validity text. Rows are recycled through convertView, but their views are found again
 * with findViewById on every call. The list must not be null, because getCount reads its size
 * directly.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.ObjPass;

import java.util.List;

/**
 * Rows of the passes the client has bought: name and validity. The list's own click listener
 * opens the pass.
 */
public class PassActivatedAdapter extends BaseAdapter {

    private Context mContext;
    private List<ObjPass> mPasses;

    public PassActivatedAdapter(Context context, List<ObjPass> passes) {
        mContext = context;
        mPasses = passes;
    }

    @Override
    public int getCount() {
        return mPasses.size();
    }

    @Override
    public ObjPass getItem(int position) {
        return mPasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not pass identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.adapter_pass_activated_item, parent, false);
        ((OrangeTextView) v.findViewById(R.id.pass_item_name)).setText(getItem(position).getName());
        ((OrangeTextView) v.findViewById(R.id.pass_item_delai)).setText(getItem(position).getDelai_pass());
        return v;
    }
}
