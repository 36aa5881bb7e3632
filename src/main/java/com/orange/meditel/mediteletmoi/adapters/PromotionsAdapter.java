/*
 * Shows a list of JSON promotion objects in the platform's single-line list row and relies on
 * ArrayAdapter for inflating and recycling rows.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * The list of promotions: each row shows the promotion's name ("nom").
 */
public class PromotionsAdapter extends ArrayAdapter<JSONObject> {

    public PromotionsAdapter(Activity activity, List<JSONObject> promotions) {
        super(activity, android.R.layout.simple_list_item_1, promotions);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layout's root is a TextView, so the cast holds. The default text it sets is
        // overwritten with the "nom" value, and optString avoids an exception when the key is
        // missing.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setText(getItem(position).optString("nom"));
        return row;
    }
}
