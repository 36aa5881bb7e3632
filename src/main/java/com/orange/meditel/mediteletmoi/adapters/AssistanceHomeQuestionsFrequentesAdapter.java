/*
 * Shows a searchable list of frequently asked questions, each a JSON object whose "title" string
 * fills one text row. The constructor keeps the caller's list as the displayed list and copies it
 * into a snapshot. filter rebuilds the displayed list from that snapshot, and initData restores
 * the full set.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AssistanceHomeQuestionsFrequentesAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<JSONObject> questions;
    /**
     * Snapshot taken at construction. Both filter and initData read only from it, so narrowing the
     * displayed list never shrinks the set that can be searched.
     */
    private ArrayList<JSONObject> mQuestionsAux = new ArrayList<>();

    /* Adapter constructor */
    public AssistanceHomeQuestionsFrequentesAdapter(Context context, ArrayList<JSONObject>questions) {
        mContext = context;
        // The caller's list object is kept as is, so filter empties and refills that same list
        // until initData swaps in a fresh copy.
        this.questions = questions;
        mQuestionsAux.addAll(questions);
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

    static class ViewHolder {
        OrangeTextView question;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_assistance_home_questions_frequentes, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every call, for new and recycled rows alike, so the holder always points at this
        // row's text view.
        viewHolder.question = (OrangeTextView) convertView.findViewById(R.id.question);

        try {
            // If "title" is missing, the exception is only printed and the row keeps whatever text
            // it already showed.
            viewHolder.question.setText(questions.get(position).getString("title")+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void filter(CharSequence charText) throws JSONException {
        // Query and titles are both lowercased with the default locale, so matching ignores case.
        // For example, "FORFAIT" matches "Mon forfait internet".
        String charText2 = charText.toString().toLowerCase(Locale.getDefault());
        ArrayList<JSONObject>questions2 = new ArrayList<>();
        // An empty query matches every entry, restoring the full snapshot.
        if (charText2.length() == 0) {
            questions2.addAll(mQuestionsAux);
        } else {
            for (int i= 0; i < mQuestionsAux.size(); i++) {
                // A missing "title" throws out of filter here, before the displayed list has been
                // touched.
                if (mQuestionsAux.get(i).getString("title").toLowerCase(Locale.getDefault()).contains(charText2)) {
                    questions2.add(mQuestionsAux.get(i));
                }
            }
        }
        // Clear and refill rather than reassign, so the list object the adapter reads stays the
        // same one.
        questions.clear();
        questions.addAll(questions2);
        notifyDataSetChanged();
    }

    public void initData() {
        // copy so that later filtering does not clear the full list
        questions = new ArrayList<>(mQuestionsAux);
        notifyDataSetChanged();
    }
}
