/*
 * Asks for the app language at first launch with a French/Arabic radio group and hands the chosen
 * label to a listener. The dialog cannot be cancelled and ignores taps on its background, so the
 * validate button is the only way to close it. The radio group's change handler keeps
 * selectedLanguage and the button text in step. onClick passes selectedLanguage to confirm and
 * then dismisses.
 */
package com.orange.meditel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.common.OrangeButton;

public class LangueFirstLaunchDialog extends Dialog implements OnClickListener {

    public interface LangueFirstLaunchListener {
        void confirm(String lang);
    }

    private LangueFirstLaunchListener listener;
    private Context context;
    String[] languages;
    private String selectedLanguage,defaultLanguage;

    public LangueFirstLaunchDialog(Context context, int style, String[] languages,String defaultLanguage,
                                   LangueFirstLaunchListener listener) {
        super(context, style);
        this.listener = listener;
        this.context = context;
        this.languages = languages;
        this.defaultLanguage = defaultLanguage;
        // Starts as the French label, so validating before any radio change reports French.
        selectedLanguage = this.context.getString(R.string.params_francais_text);
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.dialog_langue_first_launch);
        setCancelable(false);

        // These two views get listeners, which makes them clickable, but onClick falls to default
        // for them, so those taps do nothing.
        findViewById(R.id.ll_dialog).setOnClickListener(this);
        findViewById(R.id.dialog).setOnClickListener(this);
        findViewById(R.id.validateTextView).setOnClickListener(this);

        RadioButton radio_fr = ((RadioButton) findViewById(R.id.radio_fr));
        RadioButton radio_ar = ((RadioButton) findViewById(R.id.radio_ar));
        Typeface myTypeface_bold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-semiBold.ttf");
        Typeface myTypeface_bold_ar = Typeface.createFromAsset(context.getAssets(), "fonts/DroidKufi-Bold.ttf");
        radio_fr.setTypeface(myTypeface_bold);
        radio_ar.setTypeface(myTypeface_bold_ar);
        ((RadioGroup) findViewById(R.id.radio_group_langues)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The stored value is the label text, not a language code. The validate button is
                // relabelled in the chosen language.
                switch (checkedId) {
                    case R.id.radio_ar:
                        selectedLanguage = context.getString(R.string.params_arabe_text);
                        ((OrangeButton) findViewById(R.id.validateTextView)).setText(context.getString(R.string.v4_valider_dialog_first_launch_ar));
                        break;
                    case R.id.radio_fr:
                       selectedLanguage = context.getString(R.string.params_francais_text);
                        ((OrangeButton) findViewById(R.id.validateTextView)).setText(context.getString(R.string.v4_valider_dialog_first_launch));
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.validateTextView:
                // The listener receives the label string and must be non-null.
                listener.confirm(selectedLanguage);
                dismiss();
                break;
            default:
                break;
        }
    }
}
