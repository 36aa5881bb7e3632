/*
 * Builds a centred vertical tile with one title view and handles its own taps: the action type
 * picks the Utils helper that turns the action into a fragment, which MenuActivity shows, so the
 * tile needs a MenuActivity as its context.
 */
package com.orange.meditel.mediteletmoi.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.common.OrangeTextView;
import com.orange.meditel.mediteletmoi.model.Tuile;
import com.orange.meditel.mediteletmoi.utils.Utils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * One dashboard tile: its title in the app's language; a tap runs its action, inside the app
 * ("interne") or outside ("externe"), as the other configured actions do.
 */
public class TuileView extends LinearLayout implements View.OnClickListener {
    private final Tuile mTuile;

    public TuileView(Context context, Tuile tuile) {
        super(context);
        mTuile = tuile;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 12 dp turned into pixels: at density 2.0 each side gets 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView title = new OrangeTextView(context);
        // The Arabic title is used only when the saved locale is exactly "ar"; any other value,
        // null included, gives the default title.
        title.setText("ar".equals(Utils.loadLocale(context)) ? tuile.getmTitreAr() : tuile.getmTitre());
        title.setGravity(Gravity.CENTER);
        addView(title);
        setOnClickListener(this);
    }

    public Tuile getTuile() {
        return mTuile;
    }

    @Override
    public void onClick(View v) {
        // Matched without regard to case, so "Externe" also counts; any other type, null included,
        // goes through the internal path with an empty list.
        Fragment fragment = "externe".equalsIgnoreCase(mTuile.getmActionType())
                ? Utils.handelExternalActions(getContext(), mTuile.getmAction(), mTuile.getExterneInApp())
                : Utils.manageActionInternExtern(mTuile.getmAction(), getContext(), new ArrayList<String>());
        // With no fragment returned, the current content stays as it is.
        if (fragment != null) {
            ((MenuActivity) getContext()).switchContent(fragment, true, false);
        }
    }
}
