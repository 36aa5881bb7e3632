/*
 * Lets the user choose one of their phone lines from a JSON array and returns its msisdn to a
 * listener. ListNumbersAdapter draws each entry with a line-type icon and puts a check on the row
 * at selectedPosition, a field it shares with the dialog. Tapping a row moves that selection, and
 * Valider dismisses the dialog and sends the selected entry's msisdn. Tapping outside the card
 * dismisses without a result.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;

import org.json.JSONArray;
import org.json.JSONException;

public class ListNumbersDialog extends Dialog implements OnClickListener {

    public interface ListNumbersListener {
        void confirm(String msisdn);
    }

    private ListNumbersListener listener;
    private Context context;
    private JSONArray numbers;
    /**
     * Index into numbers of the highlighted row, shared by the Valider handler and the adapter's
     * row listeners. The first entry is preselected.
     */
    private int selectedPosition = 0;

    public ListNumbersDialog(Context context, int style, JSONArray numbers, ListNumbersListener listener) {
        super(context, style);
        this.listener = listener;
        this.context = context;
        this.numbers = numbers;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_list_numbers);
        // The outer ll_dialog dismisses on tap. The listener on the inner dialog view makes it
        // clickable, so taps on the card are absorbed instead.
        findViewById(R.id.ll_dialog).setOnClickListener(this);
        findViewById(R.id.dialog).setOnClickListener(this);
        findViewById(R.id.valider).setOnClickListener(this);
        selectedPosition = 0;
        ((ListView) findViewById(R.id.list)).setAdapter(new ListNumbersAdapter(context, numbers));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dialog:
                dismiss();
                break;
            case R.id.valider:
                // With an empty array, getJSONObject(0) throws JSONException. The dialog is
                // already dismissed at that point, so it closes with no msisdn sent and only a
                // stack trace printed. The same happens if an entry lacks a string msisdn field.
                if (selectedPosition != -1) {
                    try {
                        dismiss();
                        listener.confirm(numbers.getJSONObject(selectedPosition).getString("msisdn"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-static, so its row listeners can write the dialog's selectedPosition.
     */
    public class ListNumbersAdapter extends BaseAdapter {

        private JSONArray numbers;
        private LayoutInflater inflater;
        private Context context;

        public ListNumbersAdapter(Context context, JSONArray numbers) {
            this.context = context;
            this.numbers = numbers;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return numbers.length();
        }

        @Override
        public Object getItem(int position) {
            // Returns the JSONObject at position, or the Integer position itself when that entry
            // is not an object.
            try {
                return numbers.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            OrangeTextView numberView;
            ImageView rightIcon,leftIcon;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_list_number, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.numberView = (OrangeTextView) convertView.findViewById(R.id.number);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right);
            holder.leftIcon = (ImageView) convertView.findViewById(R.id.left);

            // The check is cleared first so a recycled row does not keep the mark of the row it
            // last showed.
            holder.rightIcon.setImageDrawable(null);
            if (selectedPosition != -1 && (position == selectedPosition)) {
                holder.rightIcon.setImageResource(R.drawable.check_orange);
            }
            try {
                holder.numberView.setText(numbers.getJSONObject(position).getString("msisdn") + "");

                // line_type picks the icon, ignoring case: voice, fixe or data. Any other type
                // leaves the recycled row's previous icon. A missing field throws after the number
                // text has already been set.
                if (numbers.getJSONObject(position).getString("line_type").equalsIgnoreCase("voice")) {
                    holder.leftIcon.setImageResource(R.drawable.orange_menu_adapter_list_num_phone);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else if (numbers.getJSONObject(position).getString("line_type").equalsIgnoreCase("fixe")) {
                    holder.leftIcon.setImageResource(R.drawable.orange_menu_adapter_list_num_fix);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                } else if (numbers.getJSONObject(position).getString("line_type").equalsIgnoreCase("data")) {
                    holder.leftIcon.setImageResource(R.drawable.orange_menu_adapter_list_num_data);
                    convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Example: with row 0 selected, tapping row 2 sets selectedPosition to 2.
                        // The list rebinds on a later layout pass, after this handler returns, so
                        // the check moves to row 2 and Valider then sends entry 2's msisdn.
                        notifyDataSetChanged();
                        selectedPosition = position;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }
    }
}
