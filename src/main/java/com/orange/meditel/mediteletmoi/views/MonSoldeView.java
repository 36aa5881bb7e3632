/*
 * A menu tile that inflates view_mon_solde into itself and inherits the switcher flip on touch. A
 * click logs a "mon_solde" analytics event tagged with the interface language, then asks the
 * hosting MenuActivity to show a new MonSoldeFragment.
 */
package com.orange.meditel.mediteletmoi.views;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.MonSoldeFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MonSoldeView extends BaseViewMenu implements View.OnClickListener{

    private Context mContext;

    public MonSoldeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context is stored before init because init inflates with it.
        this.mContext = context;
        init();
    }

    public MonSoldeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MonSoldeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    @Override
    protected void init() {
        // The layout must be inflated before super.init so that mSwitcher can be found.
        inflate(mContext, R.layout.view_mon_solde, this);
        super.init();
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // "Ar" when the saved locale is "ar", "Fr" for any other locale.
        bundle.putString("Langue", "" + (Utils.loadLocale(mContext).equals("ar") ? "Ar":"Fr"));
        Utils.trackEvent(mContext, "mon_solde", bundle);
        MonSoldeFragment monSoldeFragment = new MonSoldeFragment();
        ((MenuActivity)mContext).switchContent(monSoldeFragment);
    }
}
