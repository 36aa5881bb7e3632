/*
 * Feeds a pinned-section list of FAQ entries grouped by category. Entries flagged as headers are
 * drawn as bold white-on-black rows that stay pinned at the top while their section scrolls.
 * Entries not flagged as headers are drawn as normal rows with an avatar and a divider. As in the
 * home FAQ adapter, the displayed list is the caller's own list, and filter and initData rebuild
 * it from a snapshot taken at construction. The header flag doubles as the view type, which ties
 * getView, getItemViewType and isItemViewTypePinned together.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.halfbit.pinnedsection.PinnedSectionListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.QuestionAssistance;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class AssistanceQuestionsFrequentesByCategoriesAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<QuestionAssistance>questions;
    /**
     * Full copy of the entries made at construction, used as the source for every filter pass and
     * for initData.
     */
    private ArrayList<QuestionAssistance>mQuestionsAux = new ArrayList<>();

    /* Adapter constructor */
    public AssistanceQuestionsFrequentesByCategoriesAdapter(Context context, ArrayList<QuestionAssistance>questions) {
        mContext = context;
        // Shared with the caller: filter clears and refills this very list until initData replaces
        // it with a copy.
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
        OrangeTextView tvQuestion;
        ImageView avatar;
        View divider;
    }

    @Override
    @SuppressLint("ResourceType")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_assistance_questions_frequentes_by_category_item, null);
            viewHolder = new ViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The three views are looked up again on each call, whatever the row was used for before.
        viewHolder.tvQuestion = (OrangeTextView) convertView.findViewById(R.id.question);
        viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
        viewHolder.divider = convertView.findViewById(R.id.divider);

        viewHolder.tvQuestion.setText(questions.get(position).getTitle() + "");

        // A header flag of 1 marks a category header. Any other value is styled as a question.
        if (questions.get(position).getIsHeader() == 1) {
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.divider.setVisibility(View.GONE);

            // Each branch sets visibility, background, text color and typeface. A reused row
            // therefore keeps no styling from the entry it showed before.
            convertView.setBackgroundColor(Color.parseColor("#000000"));
            viewHolder.tvQuestion.setTextColor(Color.parseColor("#FFFFFF"));
            viewHolder.tvQuestion.setTypeface(null, Typeface.BOLD);
        } else {
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.VISIBLE);
            convertView.setBackground(mContext.getResources().getDrawable(R.drawable.list_background_states_transparent_to_orange));
            viewHolder.tvQuestion.setTextColor(mContext.getResources().getColorStateList(R.drawable.list_textcolor_states_black_to_white));
            viewHolder.tvQuestion.setTypeface(null, Typeface.NORMAL);
        }

        return convertView;
    }

    /**
     * Row types are 0 for questions and 1 for headers, so getIsHeader must return only 0 or 1 to
     * stay within this count.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header flag itself is the view type, so 1 means header and anything else means
        // question.
        return ((QuestionAssistance) getItem(position)).getIsHeader();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Headers are filtered by their own title like any other entry. A header whose title does not
     * contain the query is dropped even if questions below it remain. An empty query brings back
     * every entry in its original order.
     */
    public void filter(CharSequence charText) throws JSONException {
        String charText2 = charText.toString().toLowerCase(Locale.getDefault());
        ArrayList<QuestionAssistance>questions2 = new ArrayList<>();
        if (charText2.length() == 0) {
            questions2.addAll(mQuestionsAux);
        } else {
            for (int i= 0; i < mQuestionsAux.size(); i++) {
                // Both sides are lowercased with the default locale, so "SIM" matches "Changer ma
                // carte sim".
                if (mQuestionsAux.get(i).getTitle().toLowerCase(Locale.getDefault()).contains(charText2)) {
                    questions2.add(mQuestionsAux.get(i));
                }
            }
        }
        // Refills the same list object in place instead of replacing it.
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
