/*
 * Shows frequent-question categories as tappable tiles in a RecyclerView, each with a name, an
 * icon chosen from the category id, and a highlight. The highlight first follows the id given at
 * construction. Once the user taps a tile, it follows the tapped position instead. Each tap is
 * passed to AssistanceFragment by position, and then all tiles are redrawn.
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

public class AssistanceCategoriesQuestionsFrequentesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    // Categories of the frequent questions
    private ArrayList<JSONObject> mCategories;

    // Id of the selected QF category
    private String mCategorySelectedQF;

    // Item click listener
    private ItemClickListener mItemClickListener;

    // Selected  position
    private int mSelected = -1;

    private AssistanceFragment mAssistanceFragment;

    /**
     * categorySelectedQF is compared as a string with each category's "id". categories is kept by
     * reference, and a null list shows nothing.
     */
    public AssistanceCategoriesQuestionsFrequentesAdapter(Context context, ArrayList<JSONObject> categories, String categorySelectedQF, AssistanceFragment assistanceFragment) {
        this.mContext = context;
        this.mCategories = categories;
        this.mCategorySelectedQF = categorySelectedQF;
        this.mAssistanceFragment = assistanceFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_assistance_categories_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The lookups below use the same JSONObject, whether they go through categorie or through
        // mCategories.get(position).
        JSONObject categorie = mCategories.get(position);

        // optString gives an empty title when "name" is absent, so a missing name does not stop
        // the bind. The broad catch below covers any other failure and skips the rest of the row.
        try {
            ((MyViewHolder) holder).title.setText("" + categorie.optString("name"));

            // Four pairs of ids map to the mobile, internet, eboutique and service icons. An
            // absent id reads as an empty string and gets the default icon.
            if (mCategories.get(position).optString("id").equals("570") || mCategories.get(position).optString("id").equals("599")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_mobile_drawable_states);
            } else if (categorie.optString("id").equals("571") || mCategories.get(position).optString("id").equals("600")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_internet_drawable_states);
            } else if (categorie.optString("id").equals("572") || mCategories.get(position).optString("id").equals("601")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_eboutique_drawable_states);
            } else if (categorie.optString("id").equals("573") || mCategories.get(position).optString("id").equals("602")) {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_service_drawable_states);
            } else {
                ((MyViewHolder) holder).picture.setBackgroundResource(R.drawable.assistance_category_default_drawable_states);
            }

            // getString throws on a missing id. This inner catch stops that failure from skipping
            // the tap-based override and the click listener that follow.
            try {
                if (categorie.getString("id").equals(mCategorySelectedQF)) {
                    ((MyViewHolder) holder).title.setSelected(true);
                    ((MyViewHolder) holder).picture.setSelected(true);
                } else {
                    ((MyViewHolder) holder).title.setSelected(false);
                    ((MyViewHolder) holder).picture.setSelected(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Once a row has been tapped, overrides the id-based selection set just above, so only
            // the tapped position stays highlighted.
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
                    // Records the position captured at bind time, hands it to the fragment, then
                    // rebinds all tiles so the previous tile loses its highlight. Example: tapping
                    // tile 3 after tile 1 sets mSelected to 3, and tile 1 is redrawn unselected.
                    mSelected = position;
                    mAssistanceFragment.handelCategoriesQFItemCLick(position);
                    notifyDataSetChanged();
                }
            });

        } catch (Exception e) {
            // Failures are only logged, and the row stays filled up to the step that failed.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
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
