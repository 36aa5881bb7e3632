/*
 * Presents a list of Agences as an expandable list, using the platform's stock layouts. Each group
 * row shows the shop name, and its single child row shows the address on one line and the phone
 * and hours on the next. setInflater must be called before the list draws, because both the
 * inflater and the activity used for the locale check start out null. The name and address switch
 * to their Arabic fields whenever the saved locale is "ar".
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.ArrayList;

/** Expandable list of shops: a shop's name, opened to its address, phone and opening hours. */
public class V4AgencesAdapter extends BaseExpandableListAdapter {

    private final ArrayList<Agences> agences;
    private LayoutInflater inflater;
    private Activity activity;

    public V4AgencesAdapter(ArrayList<Agences> agences) {
        this.agences = agences;
    }

    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    private boolean isArabic() {
        // The locale is read on every row bind, so a language change applies to rows drawn
        // afterwards.
        return Utils.loadLocale(activity).equals("ar");
    }

    @Override
    public int getGroupCount() {
        return agences.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every shop has exactly one child, and that child is the shop itself again.
        return 1;
    }

    @Override
    public Agences getGroup(int groupPosition) {
        return agences.get(groupPosition);
    }

    @Override
    public Agences getChild(int groupPosition, int childPosition) {
        return agences.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has only one child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift if the list changes, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        Agences agence = getGroup(groupPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(isArabic() ? agence.getPointVenteAr() : agence.getPoint_vente());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Agences agence = getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(isArabic() ? agence.getAdresseAr() : agence.getAdresse());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(agence.getTel1() + "  " + agence.getHoraire());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
