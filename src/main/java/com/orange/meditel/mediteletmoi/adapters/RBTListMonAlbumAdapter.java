/*
 * Feeds a list widget one row per Tone from the list passed in, which the adapter stores by
 * reference, so getCount and getItem always reflect that list's current contents. getView inflates
 * or reuses a row, fills in the artist, name and picture, and colours the jacket background to
 * mark a clicked tone.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.common.SquareImageView;

import java.util.ArrayList;

public class RBTListMonAlbumAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private ArrayList<Tone> tones;

    public RBTListMonAlbumAdapter(Context context, ArrayList<Tone> tones, Fragment listRBTMonAlbumAdapter) {
        mContext = context;
        this.tones = tones;
        // The inflater is fetched once from the context's system service and reused for every new
        // row.
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return tones.size();
    }

    @Override
    public Object getItem(int position) {
        return tones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so it identifies a slot rather than a particular
        // tone.
        return position;
    }

    /**
     * Holds a row's child views; one instance is attached to each inflated row through its tag.
     */
    static class ViewHolder {
        SquareImageView jacket;
        RelativeLayout rl_jacket;
        OrangeTextView artist;
        OrangeTextView title;
        ImageView play;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder stored
        // in the recycled row's tag is reused.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.adapter_rbt_mon_album_list_item, null);
            holder = new ViewHolder();
            vi.setTag(holder);
        } else
            holder = (ViewHolder) vi.getTag();

        // The child views are looked up again on every bind, so the holder fields always point at
        // the views of the row being filled.
        holder.artist = (OrangeTextView) vi.findViewById(R.id.artist);
        holder.title = (OrangeTextView) vi.findViewById(R.id.title);
        holder.jacket = (SquareImageView) vi.findViewById(R.id.jacket);
        holder.play = (ImageView) vi.findViewById(R.id.play);
        holder.rl_jacket = (RelativeLayout) vi.findViewById(R.id.rl_jacket);

        // Concatenation converts the value with String.valueOf, so a null artist or name appears
        // as the word null instead of throwing.
        holder.artist.setText("" + tones.get(position).getArtist());
        holder.title.setText("" + tones.get(position).getName());
        // Glide shows the zik_album drawable until the picture loads; loading into the same jacket
        // view replaces any earlier request made for a recycled row.
        Glide.with(holder.jacket.getContext()).load(tones.get(position).getPicture())
                .placeholder(R.drawable.zik_album)
                .into(holder.jacket);
        // Both branches set a colour so a recycled row never keeps the previous tone's highlight.
        if (tones.get(position).getClicked())
            holder.rl_jacket.setBackgroundColor(mContext.getResources().getColor(R.color.orange));
        else
            holder.rl_jacket.setBackgroundColor(mContext.getResources().getColor(R.color.white));

        return vi;
    }
}
