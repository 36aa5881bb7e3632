package com.orange.meditel.mediteletmoi.fragments;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.views.MonSoldeView;
import com.orange.meditel.mediteletmoi.widgets.OrangeEtMoiAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonSoldeFragmentTest {

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Job 6: the balance tile opens the balance screen; the widget shows the line's balance and opens it too. */
    @Test
    public void balanceScreenAndWidget() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0644444444", "secret2");
        app.until(() -> app.content() instanceof MonCompteFragment && app.content().getView() != null
                && find(app.content().getView(), MonSoldeView.class) != null);
        find(app.content().getView(), MonSoldeView.class).performClick();
        app.until(() -> app.content() instanceof MonSoldeFragment);
        ViewGroup lines = app.content().getView().getRootView().findViewById(R.id.contentPrincipalbalance);
        app.until(() -> lines.getChildCount() > 0);
        assertEquals("Solde : 12,25 DH", ((TextView) lines.getChildAt(0).findViewById(R.id.mTextView)).getText().toString());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        // the update asks for the line's balance; the widget's tap opens the balance screen
        widgets.createWidget(OrangeEtMoiAppWidget.class, R.layout.orange_widget);
        app.settle();
        android.app.Activity before = app.current;
        app.current.sendBroadcast(new Intent("SOLDE_CONTAINER_ACTION").setClass(app.current, OrangeEtMoiAppWidget.class));
        app.until(() -> app.current != before && app.current instanceof MenuActivity && app.content() instanceof MonSoldeFragment);
    }
}
