/*
 * Lists cities for agency search, each row showing the city name and the number of agencies from
 * the shared Data.agences list located there. The saved locale picks which city field is compared
 * and which plural form labels the count. Arabic uses four label forms and other locales use two.
 * Every bind scans the whole agency list again.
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

/**
 * Adapter pour la recherche des agences par villes.
 */
public class AgencesVillesAdapter extends BaseAdapter {

    private ArrayList<String> values;
    private LayoutInflater inflater;
    private Context mContext;

    public AgencesVillesAdapter(Context c, LayoutInflater inflater, ArrayList<String> values) {
        this.mContext = c;
        this.inflater = inflater;
        this.values = values;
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

        // A layout is inflated only when there is no recycled row; otherwise the reused row's two
        // texts are both overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.v4_adabter_agences_villes, null);
        }
        ((TextView) convertView.findViewById(R.id.villeTextView)).setText(values.get(position));
        // Linear scan of every agency for each bound row. A city matches ignoring case, on
        // getVilleAr when the locale is "ar" and on getVille otherwise.
        int nbrAgences = 0;
        if (Utils.loadLocale(mContext).equals("ar")) {
            for (int i = 0; i < Data.agences.size(); i++) {
                if (Data.agences.get(i).getVilleAr().equalsIgnoreCase(values.get(position))) {
                    nbrAgences++;
                }
            }
        } else {
            for (int i = 0; i < Data.agences.size(); i++) {
                if (Data.agences.get(i).getVille().equalsIgnoreCase(values.get(position))) {
                    nbrAgences++;
                }
            }
        }

        // Arabic labels: 1 uses lbl_1_agence_count alone and 2 uses lbl_agence_2_count alone. 3 to
        // 10, and also 0, put the number before lbl_agencess_count, while 11 or more put it before
        // lbl_agences_count. Example: 7 agencies gives "7 " plus lbl_agencess_count. Other locales
        // use the singular label only for 1, and the number plus lbl_agences_count for every other
        // count.
        if (Utils.loadLocale(mContext).equals("ar")) {
            if (nbrAgences == 1) {
                ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(mContext.getString(R.string.lbl_1_agence_count));
            } else if (nbrAgences == 2) {
                ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(mContext.getString(R.string.lbl_agence_2_count));
            } else if (nbrAgences < 11) {
                ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(nbrAgences + " " + mContext.getString(R.string.lbl_agencess_count));
            } else {
                ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(nbrAgences + " " + mContext.getString(R.string.lbl_agences_count));
            }
        } else if (nbrAgences == 1) {
            ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(mContext.getString(R.string.lbl_1_agence_count));
        } else {
            ((TextView) convertView.findViewById(R.id.nbrAgencesTextView)).setText(nbrAgences + " " + mContext.getString(R.string.lbl_agences_count));
        }

        return convertView;
    }
}
