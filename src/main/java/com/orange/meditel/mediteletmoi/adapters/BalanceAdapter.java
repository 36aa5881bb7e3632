/*
 * Drives an expandable list of balance sections, where each group is a section and each child is
 * one balance line. setInflater must be called before the list draws, because both view builders
 * inflate rows with the stored inflater and read locale and strings through the stored activity.
 * When Utils.loadLocale returns "ar", texts are taken from the Arabic fields; otherwise the
 * default fields are used. Every group view also asks its parent list to expand that group, so
 * sections open whenever they are drawn.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Balance;
import com.orange.meditel.mediteletmoi.bo.LineOfBalance;
import com.orange.meditel.mediteletmoi.bo.SectionOfBalance;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class BalanceAdapter extends BaseExpandableListAdapter {

    /**
     * Source for all counts and texts: sections come from getSectionOfBalances and lines from each
     * section's getLineOfBalances.
     */
    private Balance balance;
    private LayoutInflater inflater;
    private Activity activity;



    public BalanceAdapter(Balance balance){
        this.balance=balance;
    }





    /**
     * Both fields start null and are used unchecked in getChildView and getGroupView, so this call
     * has to come first.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater=inflater;
        this.activity=activity;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_ligne_solde, null);
        }

        // The separator shows under every line except a section's last one. For example, in a
        // section of 3 lines, children 0 and 1 get it and child 2 does not.
        if(childPosition!=balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().size()-1){
            convertView.findViewById(R.id.sepB).setVisibility(View.VISIBLE);
        }else{
            convertView.findViewById(R.id.sepB).setVisibility(View.INVISIBLE);
        }


        // Messages are parsed as HTML, so server-provided markup such as bold or line breaks is
        // rendered.
        if (Utils.loadLocale(this.activity).equals("ar"))
            ((TextView) convertView.findViewById(R.id.mTextView)).setText(Html.fromHtml(this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getMessageAr()), TextView.BufferType.SPANNABLE);
        else
            ((TextView) convertView.findViewById(R.id.mTextView)).setText(Html.fromHtml(this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getMessage()), TextView.BufferType.SPANNABLE);

        int icon = this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getIcon();

        // -1 means the line has no icon resource, and in that case the image view is not touched.
        if (icon != -1)
            ((ImageView) convertView.findViewById(R.id.mImageView)).setImageResource(icon);

        // The server icon id selects the heading. 3 gives the SMS title, 4 the data title, 6 the
        // promotion title, and any other id the general balance title.
        if (this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getIconIdByServer() == 3)
            ((TextView) convertView.findViewById(R.id.mTextViewTitle)).setText(activity.getResources().getString(R.string.mon_solde_sms));
        else if (this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getIconIdByServer() == 4)
            ((TextView) convertView.findViewById(R.id.mTextViewTitle)).setText(activity.getResources().getString(R.string.mon_solde_data));
        else if (this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().get(childPosition).getIconIdByServer() == 6)
            ((TextView) convertView.findViewById(R.id.mTextViewTitle)).setText(activity.getResources().getString(R.string.mon_solde_promotion));
        else
            ((TextView) convertView.findViewById(R.id.mTextViewTitle)).setText(activity.getResources().getString(R.string.mon_solde_solde));


        // A white background is set on every bind.
        convertView.setBackgroundColor(Color.parseColor("#ffffff"));

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return this.balance.getSectionOfBalances().get(groupPosition).getLineOfBalances().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        return  this.balance.getSectionOfBalances().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_group_balance, null);
        }
        // The section name follows the same Arabic-or-default choice as the line messages.
        if (Utils.loadLocale(activity).equals("ar"))
            ((TextView) convertView.findViewById(R.id.sectionTitleTextView)).setText(balance.getSectionOfBalances().get(groupPosition).getNameAr());
        else
            ((TextView) convertView.findViewById(R.id.sectionTitleTextView)).setText(balance.getSectionOfBalances().get(groupPosition).getName());

        // Collapsed groups other than the last hide the separator. An expanded group always shows
        // it. A collapsed last group keeps the separator state its view already had.
        if(groupPosition!=balance.getSectionOfBalances().size()-1){
            convertView.findViewById(R.id.sepB).setVisibility(View.INVISIBLE);
        }


        // The arrow image reflects the expanded state: v4_top when open and v4_bottom when closed.
        if (isExpanded) {
            convertView.findViewById(R.id.sepB).setVisibility(View.VISIBLE);
            ((ImageView)convertView.findViewById(R.id.plusMoinUImageView)).setImageResource(R.drawable.v4_top);



        }else{

           ((ImageView)convertView.findViewById(R.id.plusMoinUImageView)).setImageResource(R.drawable.v4_bottom);

        }
        ((ExpandableListView) parent).expandGroup(groupPosition);



        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are all 0 and not stable, so the list cannot track rows across data changes by id.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Balance lines cannot be selected or clicked.
        return false;
    }

    public void onGroupCollapsed (int groupPosition){
        super.onGroupCollapsed(groupPosition);
    }

    public void onGroupExpanded (int groupPosition){
        super.onGroupExpanded(groupPosition);
    }
}
