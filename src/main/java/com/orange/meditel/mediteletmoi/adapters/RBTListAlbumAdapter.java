/*
 * Fills a grid from a list of Tone objects and runs the two-step purchase through each tone's
 * status field. getView draws the cover, the orange highlight for the clicked tone, and a price
 * button whose look follows the status. It then wires the button to move the status forward and
 * report to the ClickPrix listener. The status changes are stored in the Tone objects themselves,
 * so they survive rebinds and are shared with anything else that holds the same list.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.Tone;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.ArrayList;

/**
 * Grid of a category's tones. The price button works in two taps as on the player: the first
 * shows "Acheter" (status 1), the second asks the listener to confirm the purchase.
 */
public class RBTListAlbumAdapter extends BaseAdapter {

    /**
     * Told when a price is tapped: isClick true asks for the purchase, false only closes the player.
     */
    public interface ClickPrix {
        void clickPrixEvent(Tone mTone, Boolean isClick);
    }

    private Context mContext;
    private ArrayList<Tone> tones;
    private ClickPrix mListener;
    /**
     * Created once from the constructor's context and reused for every inflation.
     */
    private LayoutInflater inflater;

    public RBTListAlbumAdapter(Context context, ArrayList<Tone> tones, ClickPrix listener) {
        mContext = context;
        this.tones = tones;
        mListener = listener;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView == null ? inflater.inflate(R.layout.adapter_rbt_album_list_item, parent, false) : convertView;
        final Tone tone = tones.get(position);
        ((OrangeTextView) vi.findViewById(R.id.artist)).setText("" + tone.getArtist());
        ((OrangeTextView) vi.findViewById(R.id.title)).setText("" + tone.getName());
        ImageView jacket = (ImageView) vi.findViewById(R.id.jacket);
        Glide.with(jacket.getContext()).load(tone.getPicture()).placeholder(R.drawable.zik_album).into(jacket);
        ((RelativeLayout) vi.findViewById(R.id.rl_jacket)).setBackgroundColor(
                mContext.getResources().getColor(tone.getClicked() ? R.color.orange : R.color.white));

        OrangeTextView prix = (OrangeTextView) vi.findViewById(R.id.prix);
        // Status 0 shows the price with the facture_dh unit on the price background. Status 1
        // shows the buy label. Any other value, including 2, shows the bought label.
        switch (tone.getStatus()) {
            case 0:
                prix.setBackgroundResource(R.drawable.corners_textview_price);
                prix.setText(tone.getPrix() + " " + mContext.getString(R.string.facture_dh));
                prix.setTextColor(mContext.getResources().getColor(R.color.white));
                break;
            case 1:
                prix.setBackgroundResource(R.drawable.corners_textview_green);
                prix.setText(R.string.lbl_acheter);
                prix.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                break;
            default:
                prix.setBackgroundResource(R.drawable.corners_textview_green);
                prix.setText(R.string.lbl_achetee);
                prix.setTextColor(mContext.getResources().getColor(R.color.blackColor));
                break;
        }
        // The listener reads the tone's status at tap time, not at bind time, so it always acts on
        // the current state.
        prix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 2, or any value other than 0 and 1, falls through both branches, so a tap
                // on a bought tone does nothing.
                if (tone.getStatus() == 0) {
                    // Only one tone may wait for confirmation, so every other tone at 1 falls back
                    // to 0 first. Example: A is at 1 and B at 0; tapping B sets A to 0 and B to 1,
                    // redraws the grid and sends B with false to the listener. A second tap on B
                    // sends B with true.
                    for (Tone t : tones) {
                        if (t.getStatus() == 1) t.setStatus(0);
                    }
                    tone.setStatus(1);
                    notifyDataSetChanged();
                    mListener.clickPrixEvent(tone, false);
                } else if (tone.getStatus() == 1) {
                    mListener.clickPrixEvent(tone, true);
                }
            }
        });
        return vi;
    }
}
