/*
 * Binds a category's list of Tone objects to jacket cards. Each card shows the artist, the title,
 * a cover loaded by Glide, and a background that is orange for the tone whose clicked flag is set
 * and white for the others. A tap plays nothing itself: it passes the row position and the
 * adapter's category name to RBTFragment.onListItemClick. The highlight follows the clicked flags
 * as they stand at bind time, so it only moves when rows are rebound.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.rbt.RBTFragment;

import java.util.ArrayList;

/**
 * Horizontal strip of one category's tones on the ring back tone screen; a tap plays the tone
 * through the fragment, and the tone being played is highlighted.
 */
public class RBTListAdapter extends RecyclerView.Adapter<RBTListAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<Tone> tones;
    private RBTFragment mFragment;
    /**
     * Sent back with every click, together with the position.
     */
    private String nameCategory;

    public RBTListAdapter(Context context, ArrayList<Tone> tones, RBTFragment fragment, String nameCategory) {
        mContext = context;
        this.tones = tones;
        mFragment = fragment;
        this.nameCategory = nameCategory;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_jacket;
        ImageView jacket;
        OrangeTextView artist;
        OrangeTextView title;

        ViewHolder(View v) {
            super(v);
            rl_jacket = (RelativeLayout) v.findViewById(R.id.rl_jacket);
            jacket = (ImageView) v.findViewById(R.id.jacket);
            artist = (OrangeTextView) v.findViewById(R.id.artist);
            title = (OrangeTextView) v.findViewById(R.id.title);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_rbt_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Tone tone = tones.get(position);
        // Concatenation turns each value into a String, so a null value shows as the text "null"
        // rather than throwing.
        holder.artist.setText("" + tone.getArtist());
        holder.title.setText("" + tone.getName());
        // Glide loads into the recycled ImageView, and the zik_album drawable shows until the
        // picture arrives or when it cannot load.
        Glide.with(holder.jacket.getContext()).load(tone.getPicture()).placeholder(R.drawable.zik_album).into(holder.jacket);
        holder.rl_jacket.setBackgroundColor(mContext.getResources().getColor(tone.getClicked() ? R.color.orange : R.color.white));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read with getAdapterPosition at click time rather than taken
                // from the bind, so the index stays right if items moved after binding. It is -1
                // (NO_POSITION) when the row is no longer in the data.
                mFragment.onListItemClick(holder.getAdapterPosition(), nameCategory);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tones.size();
    }
}
