/*
 * Builds the three pages of a ViewPager form and reports every choice to one
 * FormSelectionListener. Each page is a radio group under a title taken from Strings. Page 0
 * offers the fixed codes "M" and "F", and page 1 the family situations of FormData. Page 2 offers
 * its age ranges, plus the terms' check box and a link to read them. The adapter keeps no answers
 * itself; its only state is the check box of the last built age page, which toggleCguCheckbox sets
 * from outside.
 */
package com.orange.meditel.mediteletmoi.carrefour.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.AgeSelectionCallback;
import com.orange.meditel.mediteletmoi.carrefour.callbacks.FormSelectionListener;
import com.orange.meditel.mediteletmoi.carrefour.models.index.AgeRange;
import com.orange.meditel.mediteletmoi.carrefour.models.index.FamilySituation;
import com.orange.meditel.mediteletmoi.carrefour.models.index.FormData;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Strings;
import com.orange.meditel.mediteletmoi.carrefour.zzz.CarrefourUtils;

/**
 * The three pages of the sign-up form: gender, family situation, then age range with the terms'
 * check box. Each answer goes to the form's listener.
 */
public class CarrefourFormAdapter extends CarrefourPagerAdapter {

    private final FormData formData;
    private final Strings strings;
    private final FormSelectionListener listener;
    /**
     * Set only when the age page is built and replaced if the pager builds it again; null until
     * then.
     */
    private CheckBox cguCheckbox;

    public CarrefourFormAdapter(Context context, Activity activity, FormData formData, Strings strings, FormSelectionListener listener) {
        super(context);
        this.formData = formData;
        this.strings = strings;
        this.listener = listener;
    }

    /** Checks the terms' box as the terms screen answered. */
    public void toggleCguCheckbox(boolean accepted) {
        // Does nothing before the age page exists.
        if (cguCheckbox != null) cguCheckbox.setChecked(accepted);
    }

    @Override
    public int getCount() {
        // Must match the branches of makePage: positions 0 and 1 have their own page, and every
        // other position gets the age page.
        return 3;
    }

    @Override
    protected View makePage(ViewGroup container, int position) {
        // attachToRoot is false because instantiateItem adds the page to the container itself.
        View page = LayoutInflater.from(context).inflate(R.layout.carrefour_form_page, container, false);
        TextView title = page.findViewById(R.id.tv_title);
        RadioGroup choices = page.findViewById(R.id.radio_group_choices);
        if (position == 0) {
            title.setText(strings.getFormGenderTitle());
            addChoice(choices, "M", context.getString(R.string.carrefour_gender_male), true);
            addChoice(choices, "F", context.getString(R.string.carrefour_gender_female), true);
        } else if (position == 1) {
            title.setText(strings.getFormFamilySituationTitle());
            // The list order gives the buttons' order, and the loop needs getFamilySituation to be
            // non-null.
            for (FamilySituation situation : formData.getFamilySituation()) {
                addChoice(choices, situation.getCode(), situation.getValue(), false);
            }
        } else {
            title.setText(strings.getFormAgeRangeTitle());
            for (AgeRange range : formData.getAgeRange()) {
                // Age buttons come from CarrefourUtils instead of addChoice, and only the range's
                // code reaches the listener.
                choices.addView(CarrefourUtils.createAgeRadioButton(context, range, new AgeSelectionCallback() {
                    @Override
                    public void onAgeSelected(AgeRange range) {
                        listener.onAgeSelected(range.getCode());
                    }
                }));
            }
            cguCheckbox = page.findViewById(R.id.cb_cgu);
            cguCheckbox.setVisibility(View.VISIBLE);
            cguCheckbox.setText(strings.getFormCguTitle());
            // Fires on every change of state, including one made by toggleCguCheckbox. The
            // listener therefore hears both the user's taps and the terms screen's answer.
            cguCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    listener.onCguAccepted(isChecked);
                }
            });
            View read = page.findViewById(R.id.tv_cgu_read);
            read.setVisibility(View.VISIBLE);
            read.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCguReadingRequested();
                }
            });
        }
        return page;
    }

    /**
     * gender picks the listener method that gets the code: true for page 0, false for the family
     * situation page. Answers go out on click, so tapping an already checked button reports its
     * code again. A rebuilt page never has a button checked.
     */
    private void addChoice(RadioGroup group, final String code, String label, final boolean gender) {
        RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.carrefour_age_radio_button, group, false);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gender) {
                    listener.onGenderSelected(code);
                } else {
                    listener.onMaritalStatusSelected(code);
                }
            }
        });
        group.addView(button);
    }
}
