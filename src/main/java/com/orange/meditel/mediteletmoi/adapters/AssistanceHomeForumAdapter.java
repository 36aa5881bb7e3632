/*
 * Shows forum questions in a list view, each row with the author's signature, the question title,
 * and either a remote avatar or a default picture. A copy of every question, taken at
 * construction, is the source for two methods. filter rebuilds the displayed list in place from
 * the titles that match a query, and initData restores all of the questions.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home forum adapter
 */
public class AssistanceHomeForumAdapter extends BaseAdapter {

    // Holder
    static class ViewHolder {
        OrangeTextView name;
        OrangeTextView message;
        ImageView avatar;
    }

    // Context
    private Context mContext;

    // List of data
    private ArrayList<JSONObject> questions;

    // Unfiltered copy of the questions
    private ArrayList<JSONObject> mQuestionsAux = new ArrayList<JSONObject>();

    // Inflater
    private LayoutInflater inflater;

    /**
     * objects becomes the displayed list itself, while mQuestionsAux copies its entries once.
     * Entries added to objects later are not seen by filter or initData.
     */
    public AssistanceHomeForumAdapter(Context context, ArrayList<JSONObject> objects) {
        this.mContext = context;
        this.questions = objects;
        mQuestionsAux.addAll(objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new holder is tagged onto each freshly inflated row, so a recycled row hands back the
        // same holder object.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_forum_home, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The views are looked up on every call, whether the holder is new or reused, so its
        // fields always point at this row's views.
        holder.name = (OrangeTextView) convertView.findViewById(R.id.name);
        holder.message = (OrangeTextView) convertView.findViewById(R.id.message);
        holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

        // Expects each question to hold user.signature, title and user.avatar. The first missing
        // key throws and stops the binding, leaving the row filled only up to that point.
        try {
            (holder.name).setText("" + questions.get(position).getJSONObject("user").getString("signature"));

            (holder.message).setText("" + questions.get(position).getString("title"));

            // The avatar is shown only when avatar has an "original" entry whose text is not
            // empty. In that case the image URL is read from original.url, Glide loads it, and the
            // default picture is hidden. In every other case the default picture is shown instead.
            if (questions.get(position).getJSONObject("user").getJSONObject("avatar").has("original")
                    && questions.get(position).getJSONObject("user").getJSONObject("avatar").getString("original") != null
                    && !questions.get(position).getJSONObject("user").getJSONObject("avatar").getString("original").equals("")) {
                ((ImageView) convertView.findViewById(R.id.avatar)).setVisibility(View.VISIBLE);
                ((ImageView) convertView.findViewById(R.id.avatar_default)).setVisibility(View.GONE);
                Glide.with(((ImageView) convertView.findViewById(R.id.avatar)).getContext()).load(questions.get(position).getJSONObject("user").getJSONObject("avatar").getJSONObject("original").getString("url")).into(((ImageView) convertView.findViewById(R.id.avatar)));
            } else {
                ((ImageView) convertView.findViewById(R.id.avatar)).setVisibility(View.GONE);
                ((ImageView) convertView.findViewById(R.id.avatar_default)).setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public void filter(CharSequence charSequence) throws JSONException {

        // The query is lowercased with the device locale, just as each title is below, so matching
        // ignores case. Example: "Roaming" matches a title that contains "roaming".
        charSequence = charSequence.toString().toLowerCase(Locale.getDefault());
        ArrayList filtredData = new ArrayList();

        // An empty query restores every question; otherwise a question is kept when the query
        // appears anywhere in its title. A question without "title" throws before questions is
        // touched, so a failed filter leaves the displayed list as it was.
        if (charSequence.length() == 0) {
            filtredData.addAll(mQuestionsAux);
        } else {
            // Iterate in the original List and add
            // it to filter list...
            for (int i = 0; i < mQuestionsAux.size(); i++) {
                if (mQuestionsAux.get(i).getString("title").toLowerCase(Locale.getDefault()).contains(charSequence)) {
                    filtredData.add(mQuestionsAux.get(i));
                }
            }
        }
        // Finally set adapter data
        questions.clear();
        // The displayed list is changed in place, and it is the list the caller passed in unless
        // initData has since replaced it with a new copy.
        questions.addAll(filtredData);
        notifyDataSetChanged();
    }

    public void initData() {
        // Copy so that a later filter does not clear the unfiltered list
        questions = new ArrayList<JSONObject>(mQuestionsAux);
        notifyDataSetChanged();
    }
}
