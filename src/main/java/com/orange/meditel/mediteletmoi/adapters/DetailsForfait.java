/*
 * RecyclerView adapter that renders Forfait entries, each as an icon, an HTML-rendered title and
 * an optional HTML description. The icon is picked from the entry's icon key: voice, sms or data,
 * case-insensitive. A null list gives zero items. MonOffreModifyStep1Adapter uses it as the nested
 * list inside each offer row.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.model.Forfait;

import java.util.List;

public class DetailsForfait extends RecyclerView.Adapter<DetailsForfait.HomeViewHolder> {

    private List<Forfait> mForfaits;
    private Context mContext;

    public DetailsForfait(Context context, List<Forfait> list) {
        this.mForfaits = list;
        this.mContext = context;

    }

    @Override
    public int getItemCount() {
        if (mForfaits == null)
            return 0;
        return mForfaits.size();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout's own width and height, so the row gets
        // match-parent width and wrap-content height explicitly here.
        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_details_forfait, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new HomeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeViewHolder holder, int position) {

        Forfait mForfait = mForfaits.get(position);
        // Html.fromHtml turns markup in the title into styled text.
        holder.mTitle.setText(Html.fromHtml(mForfait.getmTitle()));

        // An empty description hides the view, and a non-empty one makes it visible again. A null
        // description throws in equalsIgnoreCase before isEmpty runs.
        if (mForfait.getmDescription().equalsIgnoreCase("") || TextUtils.isEmpty(mForfait.getmDescription())) {
            holder.mDescription.setVisibility(View.GONE);
        } else {
            holder.mDescription.setVisibility(View.VISIBLE);
            holder.mDescription.setText(Html.fromHtml(mForfait.getmDescription()));
        }


        // Matching is case-insensitive on three keys; any other key leaves the icon untouched.
        if (mForfait.getmIcon().equalsIgnoreCase("voice")) {

            holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.orange_solde_solde));

        } else if (mForfait.getmIcon().equalsIgnoreCase("sms")) {
            holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.orange_solde_sms));

        } else if (mForfait.getmIcon().equalsIgnoreCase("data")) {
            holder.mIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.orange_solde_data));
        }

    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIcon;
        private TextView mTitle, mDescription;

        /**
         * Looks up the three views once when the holder is created; onBindViewHolder only fills
         * them.
         */
        public HomeViewHolder(View itemView) {
            super(itemView);

            mIcon = itemView.findViewById(R.id.icon_forfait);
            mTitle = itemView.findViewById(R.id.title_forfait);
            mDescription = itemView.findViewById(R.id.description_forfait);


        }
    }


}
