/*
 * Shows smartphone animation entries in a RecyclerView, each card with a title, an image that
 * Glide loads from the item's picture, and a button labelled from the item. Tapping the button
 * replaces the content_frame container with a detail fragment built from the item's id.
 * refreshData swaps the whole list and redraws every card.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.animationsmartphone.AnimationSmartPhoneDetailFragment;
import com.orange.meditel.mediteletmoi.model.AnimationSmartPhone;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.util.List;

/**
 * Adapter for Animation smart phone
 */
public class AnimationSmartPhoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<AnimationSmartPhone> mData;

    /**
     * The context must be a FragmentActivity, because a button click casts it to one to switch
     * fragments. Any other context fails only when a button is actually tapped.
     */
    public AnimationSmartPhoneAdapter(Context mContext, List<AnimationSmartPhone> objects) {
        this.mContext = mContext;
        this.mData = objects;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_animation_smart_phone, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Captured as final so the click listener opens the detail for the entry bound here. Each
        // bind sets a new listener, so a recycled card never keeps an old item's listener.
        final AnimationSmartPhone item = mData.get(position);
        viewHolder.animationTitle.setText(item.getTitle());
        viewHolder.animationInfo.setText(item.getTextButton());
        viewHolder.animationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.switchFragment((FragmentActivity) mContext, AnimationSmartPhoneDetailFragment.newInstance(item.getId()),
                        AnimationSmartPhoneDetailFragment.class.toString(), R.id.content_frame, true, true, false);
            }
        });
        // Glide loads the picture asynchronously into the card's image view, tied to mContext.
        Glide.with(mContext).load(item.getPicture()).into(viewHolder.animationImage);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cards, so the adapter can be created before data arrives and
        // filled later through refreshData.
        return mData != null ? mData.size() : 0;
    }

    public void refreshData(List<AnimationSmartPhone> objects) {
        // Replaces the reference instead of copying the list, then redraws every card, since no
        // finer change notification is sent.
        this.mData = objects;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout itemAnimation;
        private ImageView animationImage;
        private OrangeTextView animationTitle;
        private OrangeTextView animationInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            itemAnimation = (LinearLayout) itemView.findViewById(R.id.animation_item);
            animationImage = (ImageView) itemView.findViewById(R.id.animation_image);
            animationTitle = (OrangeTextView) itemView.findViewById(R.id.animation_title);
            animationInfo = (OrangeTextView) itemView.findViewById(R.id.animation_info);
        }
    }
}
