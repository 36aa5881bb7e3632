/*
 * Feeds an ExpandableListView with one group row per Catalogue and exactly one child row per
 * group. The child row hosts a horizontal RecyclerView filled by a PassAdapter built from that
 * catalogue's passes. Group rows show the catalogue name and an icon chosen from its font_icon
 * string. They switch the indicator, the text colour and the icon's activated state according to
 * whether the group is expanded. The isPass flag is kept only to be handed on to each PassAdapter,
 * and setNewItems swaps both the list and the flag that later views read.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.Catalogue;

import java.util.ArrayList;
import java.util.List;

public class CataloguePassAdapter implements ExpandableListAdapter {

    private Context mContext;
    /**
     * Always replaced by the constructor's list, so this empty ArrayList never serves as data; the
     * caller's list is held by reference.
     */
    private List<Catalogue> mCatalogues = new ArrayList<>();
    /**
     * Not used for group rows; passed through unchanged to every PassAdapter created in
     * getChildView.
     */
    private boolean isPass = false;


    public CataloguePassAdapter(Context context, List<Catalogue> list, boolean isPass) {
        mContext = context;
        mCatalogues = list;
        this.isPass = isPass;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

    }

    @Override
    public int getGroupCount() {
        return mCatalogues.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each catalogue has a single child row whose horizontal list shows all its passes, so the
        // count does not depend on how many passes there are.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mCatalogues.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same Catalogue as its group, because the one child row stands for the
        // group's whole pass list.
        return mCatalogues.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Catalogue catalogue = (Catalogue) getGroup(groupPosition);

        ParentHolder parentHolder;
        // Inflation happens only when the list offers no recycled row; the holder is stored as the
        // tag so later calls can fetch it back.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_parent_catalogue,
                    null);

            convertView.setHorizontalScrollBarEnabled(true);
            parentHolder = new ParentHolder();
            convertView.setTag(parentHolder);
        } else {
            parentHolder = (ParentHolder) convertView.getTag();
        }

        // The three views are looked up again on every call, so the holder always points at views
        // inside the current convertView.
        parentHolder.mNameCatalogue = convertView.findViewById(R.id.catalogue_name);
        parentHolder.mIndicator = convertView.findViewById(R.id.image_indicator);
        parentHolder.mImageCatalogue = convertView.findViewById(R.id.image_catalogue);
        parentHolder.mNameCatalogue.setText(catalogue.getName());

        // Compares font_icon case-insensitively against five fixed keys; a value matching none of
        // them sets no image in this call.
        if (catalogue.getFont_icon().equalsIgnoreCase("ic-call")) {
            parentHolder.mImageCatalogue.setImageResource(R.drawable.pass_mode_activation_states_national);

        } else if (catalogue.getFont_icon().equalsIgnoreCase("ic-Mobile_Data_Toggle")) {
            parentHolder.mImageCatalogue.setImageResource(R.drawable.pass_mode_activation_states_internet);

        } else if (catalogue.getFont_icon().equalsIgnoreCase("ic-Orange_Messenger")) {
            parentHolder.mImageCatalogue.setImageResource(R.drawable.pass_mode_activation_states_sms);

        } else if (catalogue.getFont_icon().equalsIgnoreCase("ic-Aeroplane")) {
            parentHolder.mImageCatalogue.setImageResource(R.drawable.pass_mode_activation_states_roaming);

        } else if (catalogue.getFont_icon().equalsIgnoreCase("ic-Internet")) {
            parentHolder.mImageCatalogue.setImageResource(R.drawable.pass_mode_activation_states_international);
        }

        /**
         * set selected state (with state selector)
         */
        if (isExpanded) {
            // Expanded rows get the up arrow, an orange name and an activated icon, and collapsed
            // rows get the down arrow, a black name and a non-activated icon. Because both
            // branches set all three, a recycled row never keeps another group's look.
            parentHolder.mIndicator.setImageResource(R.drawable.up_pass);
            parentHolder.mNameCatalogue.setTextColor(ContextCompat.getColor(mContext, R.color.orange));
            parentHolder.mImageCatalogue.setActivated(true);
        } else {
            parentHolder.mIndicator.setImageResource(R.drawable.down_black);
            parentHolder.mNameCatalogue.setTextColor(ContextCompat.getColor(mContext, R.color.blackColor));
            parentHolder.mImageCatalogue.setActivated(false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.child_group_catalogue,
                    parent, false);

            childHolder = new ChildHolder();
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // A new LinearLayoutManager and PassAdapter are built on every call, so the nested list
        // shows the passes of groupPosition even when the row was recycled from another group.
        childHolder.horizontalListView = convertView.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        childHolder.horizontalListView.setLayoutManager(linearLayoutManager);
        PassAdapter passAdapter = new PassAdapter(mContext, mCatalogues.get(groupPosition).getPasses(), isPass);
        childHolder.horizontalListView.setAdapter(passAdapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // The expandable list does not treat the child row itself as selectable.
        return false;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {

    }

    @Override
    public void onGroupCollapsed(int groupPosition) {

    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return 0;
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return 0;
    }

    /**
     * Tag object kept on each child row; its field is reassigned on every getChildView call.
     */
    private static class ChildHolder {
        /**
         * The RecyclerView of the child row this holder belongs to.
         */
        RecyclerView horizontalListView;
    }

    /**
     * Tag object for group rows; getGroupView refills all three fields on each call.
     */
    private static class ParentHolder {
        ImageView mImageCatalogue;
        ImageView mIndicator;
        OrangeTextView mNameCatalogue;
    }

    /**
     * Replaces the list used for both group count and child content, and the flag given to
     * PassAdapters built afterwards; nothing is notified here.
     */
    public void setNewItems(List<Catalogue> list, boolean isPass) {
        mCatalogues = list;
        this.isPass = isPass;
    }
}
