/*
 * Lists the districts of one city, each row showing the district name and how many agencies in the
 * shared Data.agences list sit in that city and district. The saved locale decides whether the
 * Arabic or the default city and district fields are compared. The count is recomputed by a full
 * scan every time a row is bound.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

public class AgencesQuartierAdapter extends BaseAdapter {

    private ArrayList<String> values;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * City name compared against every agency. It must be written in the same language as the
     * fields the locale selects, because matching ignores case but does not translate.
     */
    private String ville;

    public AgencesQuartierAdapter(Context c, LayoutInflater inflater, ArrayList<String> values, String ville) {
        this.mContext = c;
        this.inflater = inflater;
        this.values = values;
        this.ville = ville;
    }

    public int getCount() {
        return values.size();
    }

    public String getItem(int position) {
        return values.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v7_adabter_agences_villes, null);
        }

        ((TextView) convertView.findViewById(R.id.villeTextView)).setText(values.get(position));
        // An agency is counted only when both its city and its district equal this row's values,
        // ignoring case. Example: three agencies in the city, two of them in this district, gives
        // 2.
        int nbrAgences = 0;
        if (Utils.loadLocale(mContext).equals("ar")) {
            for (int i = 0; i < Data.agences.size(); i++) {
                if (Data.agences.get(i).getVilleAr().equalsIgnoreCase(ville) && Data.agences.get(i).getQuartierAr().equalsIgnoreCase(values.get(position))) {
                    nbrAgences++;
                }
            }
        } else {
            for (int i = 0; i < Data.agences.size(); i++) {
                if (Data.agences.get(i).getVille().equalsIgnoreCase(ville) && Data.agences.get(i).getQuartier().equalsIgnoreCase(values.get(position))) {
                    nbrAgences++;
                }
            }
        }

        // Exactly one agency shows the singular label on its own. Any other count, including 0, is
        // written as the number, a space and lbl_agences_count, e.g. "2 " followed by that label.
        if (nbrAgences == 1) {
            ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(mContext.getString(R.string.lbl_1_agence_count));
        } else {
            ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(nbrAgences + " " + mContext.getString(R.string.lbl_agences_count));
        }

        return convertView;
    }
}
