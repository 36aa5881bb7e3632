/*
 * Lets the user pick the app language from a list and restarts the UI when the choice differs from
 * the saved locale. The constructor records the saved locale from Utils.loadLocale and the index
 * of the selected language, then setupViews attaches LangueAdapter to the list. Each row's click
 * handler dismisses the dialog, maps the row label to a language code and refreshes widgets. For a
 * new code it also switches the locale, starts ActivityChangeLang and finishes the hosting
 * MenuActivity.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.ActivityChangeLang;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class LangueDialog extends Dialog implements OnClickListener {

    public interface LangueSelectionListener {
    }

    private LangueSelectionListener listener;
    private Context context;
    String[] languages;
    private String selectedLanguage;
    private String currentLocale;

    public LangueDialog(Context context, int style, String[] languages, String selectedLanguage,
                        LangueSelectionListener listener) {
        super(context, style);
        this.listener = listener;
        this.context = context;
        this.languages = languages;
        // This saved locale code is compared with the tapped row's code to decide whether a
        // restart is needed.
        currentLocale = Utils.loadLocale(this.context);
        this.selectedLanguage = selectedLanguage;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_params_langue);

        // Tapping the outer ll_dialog area dismisses. Giving the inner dialog view its own
        // listener makes it clickable, so taps inside the card are consumed there and do not reach
        // ll_dialog.
        findViewById(R.id.ll_dialog).setOnClickListener(this);
        findViewById(R.id.dialog).setOnClickListener(this);
        findViewById(R.id.cancelTextView).setOnClickListener(this);

        ((ListView) findViewById(R.id.list_langue)).setAdapter(new LangueAdapter(context, languages));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelTextView:
                dismiss();
                break;
            case R.id.dialog:
                break;
            case R.id.ll_dialog:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Non-static, so row handlers can call the dialog's dismiss and read currentLocale and
     * selectedLanguage.
     */
    public class LangueAdapter extends BaseAdapter {

        private String[] languages;
        private LayoutInflater inflater;
        private Context context;

        public LangueAdapter(Context context, String[] languages) {
            this.context = context;
            this.languages = languages;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return languages.length;
        }

        @Override
        public Object getItem(int position) {
            return languages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            OrangeTextView nameView;
            OrangeTextView statusView;
            ImageView rightIcon, checkIcon;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_language, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView = (OrangeTextView) convertView.findViewById(R.id.number);
            holder.statusView = (OrangeTextView) convertView.findViewById(R.id.status);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_ckeck_language);

            // Each row is reset to its unselected look before the selected one is marked, so a
            // recycled view does not keep a stale check.
            holder.rightIcon.setImageDrawable(null);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.blackColor));
            holder.checkIcon.setImageResource(R.drawable.parametre_normal);
            // selectedLanguage must hold a decimal index. For example, "1" gives only row 1 the
            // active icon, and a non-numeric value throws NumberFormatException here.
            if (position == Integer.parseInt(selectedLanguage)) {
                holder.checkIcon.setImageResource(R.drawable.parametre_active);
            }
            // Row 0 gets a Latin semibold face and row 1 an Arabic bold face. Any further row
            // keeps the typeface its recycled view last had.
            if (position == 0) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-semiBold.ttf");
                holder.nameView.setTypeface(myTypeface);
            } else if (position == 1) {
                Typeface myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Bold.ttf");
                holder.nameView.setTypeface(myTypeface);
            }
            holder.nameView.setText(getItem(position) + "");
            final ViewHolder finalHolder = holder;
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String currentLanguage = "";
                    finalHolder.rightIcon.setImageResource(R.drawable.check_orange);
                    dismiss();

                    // The code is found by comparing the row label, ignoring case, with the French
                    // and Arabic label resources. A label that matches neither leaves
                    // currentLanguage empty.
                    if (String.valueOf(getItem(position)).equalsIgnoreCase(context.getResources().getString(R.string.params_francais_text))) {
                        currentLanguage = "fr";
                    } else if (String.valueOf(getItem(position)).equalsIgnoreCase(context.getResources().getString(R.string.params_arabe_text))) {
                        currentLanguage = "ar";
                    }

                    // Widgets are refreshed on every pick, even when the language stays the same.
                    Utils.updateAllWidgets(context);
                    // Example: with saved locale "fr", tapping the Arabic row gives "ar", so the
                    // locale changes, ActivityChangeLang starts and the activity finishes. Tapping
                    // French gives "fr" and nothing restarts. The cast requires the context to be
                    // a MenuActivity.
                    if (!currentLocale.equals(currentLanguage)) {
                        Utils.changeLang(context, currentLanguage);
                        Intent intent = new Intent(context, ActivityChangeLang.class);
                        context.startActivity(intent);
                        ((MenuActivity) context).finish();

                    }
                }
            });
            return convertView;
        }
    }
}
