/*
 * Shows forum categories as tappable tiles in a RecyclerView, each with a name and an icon chosen
 * from the category's id. At first the highlighted tile is the one whose id equals the id given at
 * construction. After any tap, the tapped position decides the highlight and every tile is
 * redrawn. Each tap is passed to the owning AssistanceFragment as an index into mCategories.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.assistance.AssistanceFragment;
import com.orange.meditel.mediteletmoi.views.ItemClickListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceCategoriesForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    // Our categories
    private ArrayList<JSONObject> mCategories;

    // Id of the selected forum category
    private String mCategorySelectedForum;

    // Item click listener
    private ItemClickListener mItemClickListener;

    // Selected  position
    private int mSelected = -1;

    private AssistanceFragment mAssistanceFragment;

    /**
     * categories is kept by reference and may be null, in which case no tiles are shown.
     * categorySelectedForum is compared as a string with each category's "id".
     */
    public AssistanceCategoriesForumAdapter(Context context, ArrayList<JSONObject> categories, String categorySelectedForum, AssistanceFragment assistanceFragment) {
        this.mContext = context;
        this.mCategories = categories;
        this.mCategorySelectedForum = categorySelectedForum;
        this.mAssistanceFragment = assistanceFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_assistance_categories_forum_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // getString throws when "name" is missing, which jumps to the outer catch. The icon, the
        // selection and the click listener below are then left unset for this bind.
        try {
            ((MyViewHolder) holder).title.setText("" + mCategories.get(position).getString("name"));

            // Ids are matched in pairs, and both ids of a pair get the same icon. optString
            // returns an empty string for a missing id, which falls through to the default icon.
            // Only the background image is chosen here; the highlight is applied afterwards
            // through setSelected.
            if (mCategories.get(position).optString("id").equals("3205") || mCategories.get(position).optString("id").equals("3309")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_mobile_drawable_states);
            } else if (mCategories.get(position).optString("id").equals("3206") || mCategories.get(position).optString("id").equals("3310")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_internet_drawable_states);
            } else if (mCategories.get(position).optString("id").equals("3207") || mCategories.get(position).optString("id").equals("3312")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_eboutique_drawable_states);
            } else if (mCategories.get(position).optString("id").equals("3208") || mCategories.get(position).optString("id").equals("3313")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_service_drawable_states);
            } else if (mCategories.get(position).optString("id").equals("3209") || mCategories.get(position).optString("id").equals("3314")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_fixe_drawable_states);
            } else {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_default_drawable_states);
            }

            // A separate try means a missing "id" skips only this initial highlight, and the tap
            // override and the click listener below still run. getString is used here, unlike the
            // optString lookups above, so an absent id throws instead of comparing as empty.
            try {
                if (mCategories.get(position).getString("id").equals(mCategorySelectedForum)) {
                    ((MyViewHolder) holder).title.setSelected(true);
                    ((MyViewHolder) holder).picture.setSelected(true);
                } else {
                    ((MyViewHolder) holder).title.setSelected(false);
                    ((MyViewHolder) holder).picture.setSelected(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Once a row has been tapped, this runs after the check above and sets the selected
            // state again, so the tap-based mSelected decides the final highlight.
            if (mSelected == position) {
                (((MyViewHolder) holder).title).setSelected(true);
                (((MyViewHolder) holder).picture).setSelected(true);
            } else if (mSelected != -1) {
                ((MyViewHolder) holder).title.setSelected(false);
                ((MyViewHolder) holder).picture.setSelected(false);
            }

            ((MyViewHolder) holder).parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the position captured when the tile was bound. Because the full
                    // redraw that follows rebinds every tile, the old highlight is cleared and
                    // each listener is attached again with its current position.
                    mSelected = position;
                    // The fragment is told about the tap before the redraw, and it receives the
                    // same index used for mCategories.
                    mAssistanceFragment.handelCategoriesForumItemCLick(position);
                    notifyDataSetChanged();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no tiles.
        return mCategories != null ? mCategories.size() : 0;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout parent;
        OrangeTextView title;
        ImageView picture;

        public MyViewHolder(View itemView) {
            super(itemView);

            parent = (RelativeLayout) itemView.findViewById(R.id.parent);
            title = (OrangeTextView) itemView.findViewById(R.id.title);
            picture = (ImageView) itemView.findViewById(R.id.picture);
        }
    }
}
