/*
 * Feeds a list of agency points of sale into a list view, one text row per entry. Each row shows
 * either the Arabic or the default point-of-sale name, depending on the saved app locale.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

/**
 * Adapter pour la liste des agences.
 */
public class AgencesAdapterv7 extends BaseAdapter {

    /**
     * Backing list held by reference; the row count and the items come straight from it.
     */
    private ArrayList<Agences> values;
    private LayoutInflater inflater;
    private Context mContext;

    public AgencesAdapterv7(Context context, LayoutInflater inflater, ArrayList<Agences> values) {
        this.mContext = context;
        this.inflater = inflater;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Agences getItem(int position) {
        return values.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when no recycled view is offered; a reused row keeps its
        // layout and only its text is overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v7_adabter_agences, null);
        }

        // The locale is read again for every row. Only the exact value "ar" selects
        // getPointVenteAr; any other value falls back to getPoint_vente.
        if (Utils.loadLocale(mContext).equals("ar")) {
            ((TextView) convertView.findViewById(R.id.villeTextView)).setText(values.get(position).getPointVenteAr());
        } else {
            ((TextView) convertView.findViewById(R.id.villeTextView)).setText(values.get(position).getPoint_vente());
        }

        return convertView;
    }
}
