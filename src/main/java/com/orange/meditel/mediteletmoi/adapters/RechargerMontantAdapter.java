/*
 * Renders recharge options held as JSONObjects, one row each. Each row shows the nom value as its
 * title, the description parsed as HTML, and an icon chosen from the type field. A recycled row is
 * reused when one is offered. The adapter reads the same list it hands to ArrayAdapter, and
 * getCount returns that list's size.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargerMontantAdapter extends ArrayAdapter<JSONObject> {
    private final Context context;
    private ArrayList<JSONObject> values;

    public RechargerMontantAdapter(Context context,
                                   ArrayList<JSONObject> values) {
        super(context, R.layout.adapter_recharger_montant, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JSONObject rowValue = values.get(position);
        View rowView = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated only when no recycled view is given; a reused row keeps its
        // views and has its text overwritten below.
        if (convertView == null)
            rowView = inflater.inflate(R.layout.adapter_recharger_montant, parent, false);
        else
            rowView = convertView;

        // getString throws JSONException when nom or description is missing; the catch prints the
        // trace, the fields after the failing one are not set, and the row is still returned.
        try {
            TextView titleTextView = (TextView) rowView.findViewById(R.id.titleTextView);
            titleTextView.setText(rowValue.getString("nom"));

            TextView descTextView = (TextView) rowView.findViewById(R.id.descTextView);
            descTextView.setText(Html.fromHtml(rowValue.getString("description")));

            ImageView icon = (ImageView) rowView.findViewById(R.id.actualite_picture);

            // optString does not throw for a missing type. Types 0 and 2 select the internet icon,
            // 3 to 6 the lkharij icon, and anything else, such as type 1 or no type at all, the
            // classic icon.
            String type = rowValue.optString("type");
            if ("0".equals(type) || "2".equals(type)) {
                icon.setImageResource(R.drawable.list_recharge_carte_a_gratter_imageview_states_internet);
            } else if ("3".equals(type) || "4".equals(type) || "5".equals(type) || "6".equals(type)) {
                icon.setImageResource(R.drawable.list_recharge_carte_a_gratter_imageview_states_lkharij);
            } else {
                icon.setImageResource(R.drawable.list_recharge_carte_a_gratter_imageview_states_classic);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rowView;
    }

    @Override
    public int getCount() {
        return values.size();
    }

}
