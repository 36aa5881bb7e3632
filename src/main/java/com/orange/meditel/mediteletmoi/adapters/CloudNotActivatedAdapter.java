/*
 * Lists CloudNotActivated items, one row each, showing the measure with its unit and the
 * tax-included amount with its currency code; a null list is shown as empty.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.data.CloudNotActivated;

import java.util.ArrayList;

public class CloudNotActivatedAdapter extends BaseAdapter {

    private ArrayList<CloudNotActivated> mCloudNotActivatedList;
    private Context mContext;
    private LayoutInflater inflater;


    public CloudNotActivatedAdapter(Context mContext, ArrayList<CloudNotActivated> cloudNotActivated) {
        this.mContext = mContext;
        this.mCloudNotActivatedList = cloudNotActivated;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested; the framework asks getItem and
        // getView only for positions below this count.
        if (mCloudNotActivatedList == null) return 0;
        return mCloudNotActivatedList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCloudNotActivatedList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated only when no recycled row is given; the holder tagged here is reused by
            // later calls.
            convertView = inflater.inflate(R.layout.view_item_cloud_not_activated, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvMeasure = convertView.findViewById(R.id.cloud_measure);
        holder.tvPrice = convertView.findViewById(R.id.cloud_price);

        CloudNotActivated cloudNotActivated = mCloudNotActivatedList.get(position);

        // Each text joins a value and its unit with one space, rebuilt from the item at position
        // on every bind.
        holder.tvMeasure.setText(cloudNotActivated.getMeasure() + " " + cloudNotActivated.getUnitOfMeasure());
        holder.tvPrice.setText(cloudNotActivated.getTaxIncludedAmount() + " " + cloudNotActivated.getCurrencyCode());

        return convertView;
    }

    private class ViewHolder {
        OrangeTextView tvMeasure;
        OrangeTextView tvPrice;
    }
}
