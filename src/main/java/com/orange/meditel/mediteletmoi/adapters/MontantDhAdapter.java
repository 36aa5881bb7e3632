/*
 * Supplies a list of amount strings, one row each, with a null list treated as empty.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

import java.util.ArrayList;

public class MontantDhAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<String> montants;
    
    public MontantDhAdapter(Context context,ArrayList<String> montants) {
        this.mContext=context;
        this.montants=montants;
    }

    @Override
    public int getCount() {
        if (montants == null)
            return 0;
        return montants.size();
    }

    @Override
    public Object getItem(int position) {
        return montants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against parent without attaching, so the row keeps the layout's own width and
        // height; a fresh view is built on each call.
        view = inflater.inflate(R.layout.adapter_montant_dh, parent, false);

        TextView montant = (TextView) view.findViewById(R.id.montant);
        // Pads the amount with one space on each side, so "50" shows as " 50 ".
        montant.setText(" "+montants.get(position)+" ");
        return view;
    }
}
