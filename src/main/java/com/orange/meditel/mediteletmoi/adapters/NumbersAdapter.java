/*
 * Builds the menu rows from a JSON array of line objects and reads each one's "msisdn" string.
 * getView inflates or recycles a row, writes the number and attaches two listeners that hand the
 * number back to the MenuFragment: one deletes the line, the other selects it after closing the
 * drawer. The context must be the MenuActivity, because the row click casts it to that type.
 */
package com.orange.meditel.mediteletmoi.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.fragments.MenuFragment;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The menu's list of the account's other lines: a tap selects the line, the right icon deletes it.
 */
public class NumbersAdapter extends BaseAdapter {

    private final Context context;
    private final JSONArray numbers;
    private final MenuFragment menuFragment;

    public NumbersAdapter(Context context, JSONArray numbers, MenuFragment menuFragment) {
        this.context = context;
        this.numbers = numbers;
        this.menuFragment = menuFragment;
    }

    @Override
    public int getCount() {
        return numbers.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null instead of throwing when the entry is not an object.
        return numbers.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when the array changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_list_number, parent, false);
        }
        final String msisdn;
        try {
            // An entry with no object or no msisdn string throws here. The row is then returned
            // without its text or listeners being set for this position.
            msisdn = numbers.getJSONObject(position).getString("msisdn");
        } catch (JSONException e) {
            e.printStackTrace();
            return convertView;
        }
        ((OrangeTextView) convertView.findViewById(R.id.number)).setText(msisdn);
        // Listeners are set again on every call, because a recycled row would otherwise keep the
        // number of the item it showed before.
        convertView.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFragment.deleteMSISDN(msisdn);
            }
        });
        // The drawer is closed first, and only then is the selection handed to the fragment.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MenuActivity) context).closeDrawer();
                menuFragment.selectMSISDN(msisdn);
            }
        });
        return convertView;
    }
}
