/*
 * Covers the balance screen and the home screen widget, using Robolectric's widget manager shadow
 * and AppDriver. Tests log in, or open a session on the fake backend directly, then wait for views
 * that fill asynchronously. Widget actions are sent as broadcasts addressed explicitly to the
 * widget provider. Two tests install ProviderUpdates, which keeps a full copy of each widget's
 * views and merges partial updates into it, as the launcher's rebuild depends on. The find and
 * shown helpers search and check views that are not in a window. The last test shares data and
 * reads the lower internet balance back from the balance screen.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.views.MonSoldeView;
import com.orange.meditel.mediteletmoi.widgets.OrangeEtMoiAppWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonSoldeFragmentTest {

    /**
     * Runs after every test, so work that one test leaves pending cannot reach the next.
     */
    @After
    public void finish() throws Exception {
        AppDriver.finish();
    }

    /**
     * Depth-first search in pre-order: it tests v itself, then each child in order, and returns
     * the first view of the type, or null if there is none.
     */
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

    /** The balance tile opens the balance screen; the widget shows the line's balance and opens it too. */
    @Test
    public void balanceScreenAndWidget() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0644444444", "secret2");
        // The balance tile is found by type anywhere in the dashboard, so the wait also covers its
        // late insertion.
        app.until(() -> app.content() instanceof MonCompteFragment && app.content().getView() != null
                && find(app.content().getView(), MonSoldeView.class) != null);
        find(app.content().getView(), MonSoldeView.class).performClick();
        app.until(() -> app.content() instanceof MonSoldeFragment);
        // The balance lines are looked up from the root view, so they are found anywhere in the
        // window, not only inside the fragment's view.
        ViewGroup lines = app.content().getView().getRootView().findViewById(R.id.contentPrincipalbalance);
        // The lines are added once the balance answer arrives, so the test waits for the first
        // one.
        app.until(() -> lines.getChildCount() > 0);
        assertEquals("Solde : 12,25 DH", ((TextView) lines.getChildAt(0).findViewById(R.id.mTextView)).getText().toString());

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        // the update asks for the line's balance; the widget's tap opens the balance screen
        widgets.createWidget(OrangeEtMoiAppWidget.class, R.layout.orange_widget);
        app.settle();
        android.app.Activity before = app.current;
        // The intent names the provider class explicitly, so only the widget provider receives the
        // action.
        app.current.sendBroadcast(new Intent("SOLDE_CONTAINER_ACTION").setClass(app.current, OrangeEtMoiAppWidget.class));
        // The tap starts a new activity, so the test waits for an activity other than the one held
        // before, showing the balance fragment.
        app.until(() -> app.current != before && app.current instanceof MenuActivity && app.content() instanceof MonSoldeFragment);
    }
    /**
     * The widget's gift tab counts down to the next Friday gift; its two "Récupérer" buttons open the
     * Cineday code and the Friday gift; after logout it shows only its login panel.
     */
    @Test
    @Config(shadows = ProviderUpdates.class)
    public void widgetGiftTabButtonsAndLogout() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0611111111", "secret1");
        app.until(() -> app.content() instanceof MonCompteFragment);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        // The returned id is the handle for reading this widget's views below.
        int widget = widgets.createWidget(OrangeEtMoiAppWidget.class, R.layout.orange_widget);
        // The balance text is shown only once the provider's update with the line's balance has
        // been applied.
        app.until(() -> shown(widgets.getViewFor(widget), R.id.text_minutes_solde_widget));

        // Switching the widget to its gift tab is a broadcast like a tap on the tab.
        app.current.sendBroadcast(new Intent("CADEAU_TAB_ACTION").setClass(app.current, OrangeEtMoiAppWidget.class));
        // the countdown to the next Friday gift, or its button on the gift day
        app.until(() -> shown(widgets.getViewFor(widget), R.id.text_cadeau_vendredi_widget)
                && ((TextView) widgets.getViewFor(widget).findViewById(R.id.text_cadeau_vendredi_widget)).length() > 0
                || shown(widgets.getViewFor(widget), R.id.recuperer_btn_cadeau_vendredi_widget));

        android.app.Activity before = app.current;
        // Each button starts its own menu activity, so the previous activity is remembered to tell
        // the new one apart.
        app.current.sendBroadcast(new Intent("RECUPERER_CODE_CINEDAY_ACTION").setClass(app.current, OrangeEtMoiAppWidget.class));
        app.until(() -> app.current != before && app.content() instanceof com.orange.meditel.mediteletmoi.fragments.cadeaux.CineDayFragment);
        android.app.Activity cineday = app.current;
        app.current.sendBroadcast(new Intent("RECUPERER_CADEAU_ACTION").setClass(app.current, OrangeEtMoiAppWidget.class));
        app.until(() -> app.current != cineday && app.content() instanceof com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.CadeauVendrediGoldFragment);

        MenuActivity menu = (MenuActivity) app.current;
        menu.openDrawer();
        menu.menuFragment.getView().findViewById(R.id.deconnexionLL).performClick();
        app.until(() -> AppDriver.dialog() != null && AppDriver.dialog().isShowing());
        AppDriver.dialog().findViewById(R.id.confirmTextView).performClick();
        // Logout must reach the widget: it waits until the widget's login panel is shown.
        app.until(() -> shown(widgets.getViewFor(widget), R.id.se_connecter_authentification_widget));
        // None of the balance, tab or gift views may remain shown after logout, including the gift
        // countdown and its button.
        for (int id : new int[] {R.id.text_minutes_solde_widget, R.id.text_sms_widget, R.id.text_internet_dash_widget, R.id.tabs_widget,
                R.id.text_cadeau_vendredi_widget, R.id.recuperer_btn_cadeau_vendredi_widget}) {
            assertEquals(false, shown(widgets.getViewFor(widget), id));
        }
    }

    /** The launcher rebuilds the widget from its views (as on a rotation); the balance still opens the balance screen. */
    @Test
    @Config(shadows = ProviderUpdates.class)
    public void widgetKeepsItsTapsWhenRebuilt() throws Exception {
        AppDriver app = ConnexionFragmentTest.login("0611111111", "secret1");
        app.until(() -> app.content() instanceof MonCompteFragment);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app.current));
        int widget = widgets.createWidget(OrangeEtMoiAppWidget.class, R.layout.orange_widget);
        app.until(() -> shown(widgets.getViewFor(widget), R.id.text_minutes_solde_widget));

        // The shadow rebuilds the widget's view from the RemoteViews last given to it, like a
        // launcher after a rotation. Only full, merged views keep the balance and its tap.
        widgets.reconstructWidgetViewAsIfPhoneWasRotated(widget);
        assertEquals(true, shown(widgets.getViewFor(widget), R.id.text_minutes_solde_widget));
        android.app.Activity before = app.current;
        widgets.getViewFor(widget).findViewById(R.id.solde_widget).performClick();
        app.until(() -> app.current != before && app.current instanceof MenuActivity && app.content() instanceof MonSoldeFragment);
    }

    /** Whether the view and each of its parents are visible (the widget's view is in no window). */
    static boolean shown(View widget, int id) {
        // Walks from the view up through its parents until a parent is not a View. The widget's
        // view is not attached to a window, so isShown cannot be used. An id that is absent also
        // yields true, because the loop never runs.
        for (View v = widget.findViewById(id); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    /**
     * As Android's widget service does, an update of the provider updates each of its widgets, and a
     * partial update is merged into the views the service keeps for a widget (those the launcher
     * rebuilds it from), which the widget's view then takes.
     */
    @Implements(AppWidgetManager.class)
    public static class ProviderUpdates extends ShadowAppWidgetManager {
        /**
         * Full views per widget id: the accumulated state that partial updates are merged into.
         */
        private final Map<Integer, RemoteViews> kept = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // A provider-wide update goes to each of the provider's widget ids, so every widget
            // also gets a kept copy.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        @Implementation
        protected void updateAppWidget(int id, RemoteViews views) {
            // A copy is kept, so that later merges change only the kept views and not the object
            // the caller passed.
            kept.put(id, new RemoteViews(views));
            super.updateAppWidget(id, views);
        }

        @Implementation
        protected void partiallyUpdateAppWidget(int[] ids, RemoteViews views) {
            for (int id : ids) {
                // With nothing kept yet, a partial update is handled as a full one and becomes the
                // kept state.
                if (!kept.containsKey(id)) {
                    updateAppWidget(id, views);
                } else {
                    // The partial update is merged into the kept views, and the widget is then
                    // shown the whole merged set instead of the partial one.
                    kept.get(id).mergeRemoteViews(views);
                    super.updateAppWidget(id, kept.get(id));
                }
            }
        }
    }

    /** Data sharing, under the titles its screens read, takes the shared 100 Mo from the internet the balance screen shows. */
    @Test
    public void dataShareLowersTheInternetLeft() throws Exception {
        // A backend session is opened directly and saved with the number, so the app starts logged
        // in without going through the login screen.
        Utils.setClientMeditelUDID(RuntimeEnvironment.getApplication(), backend.Backend.start().openSession("0611111111"));
        Utils.setClientMeditelNum(RuntimeEnvironment.getApplication(), "0611111111");
        // The mon_partage link opens the data sharing screen; the wait checks its header title.
        AppDriver app = AppDriver.launch(MenuActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://mon_partage")));
        app.until(() -> "Partage de données".equals(((TextView) app.view(R.id.headTextView)).getText().toString()));
        app.view(R.id.share_cellular_data_starting).performClick();
        // Before sharing, the line has 3.0 Go of internet, which is 3072 Mo.
        app.until(() -> app.view(R.id.SCFormNumberInput) != null && ((TextView) app.view(R.id.title_frame)).getText().toString().equals("Votre solde Internet : 3.0 Go"));
        ((EditText) app.view(R.id.SCFormNumberInput)).setText("0644444444");
        app.view(R.id.SCFormBtnAdd).performClick();
        app.until(() -> ((RecyclerView) app.view(R.id.SCFormCountNumbersChosen)).getAdapter().getItemCount() == 1);
        app.view(R.id.SCFormBtnConfirm).performClick();
        // The confirmation is a platform AlertDialog, so its positive button is clicked through
        // Robolectric's latest dialog.
        app.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After sharing 100 Mo, 3072 - 100 = 2972 Mo, which is about 2.90 Go and is shown as 2.9
        // Go.
        app.until(() -> app.view(R.id.SCRecapTitle1) != null && ((TextView) app.view(R.id.title_frame)).getText().toString().equals("Votre solde Internet : 2.9 Go"));

        // A second launch, through the mon_solde link, opens the balance screen on the same
        // session.
        AppDriver balance = AppDriver.launch(MenuActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("com.orange.meditel.mediteletmoi://mon_solde")));
        ViewGroup lines = balance.current.findViewById(R.id.contentPrincipalbalance);
        // The test reads line index 1, so it waits for at least two lines; the internet line is
        // the second.
        balance.until(() -> lines.getChildCount() > 1);
        // The internet left is shown in Mo: 3072 - 100 = 2972.
        assertEquals("Internet : 2972 Mo", ((TextView) lines.getChildAt(1).findViewById(R.id.mTextView)).getText().toString());
    }
}
