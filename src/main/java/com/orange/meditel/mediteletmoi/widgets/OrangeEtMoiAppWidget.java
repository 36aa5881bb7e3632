/*
 * Drives a home-screen widget with three tabs: balance, Cineday and Friday gift. Each tab is
 * filled from a backend POST that sends the locale as "culture" and the stored UDID as "token".
 * onUpdate builds the layout for the saved locale, then either shows the login panel or fetches
 * the tab held in the static mTabs, and wires every clickable view to a broadcast that returns to
 * this same provider with a custom action. onReceive routes those actions: tab clicks log an
 * event, switch the panel at once and start a fetch, other clicks open MenuActivity at a deep-link
 * URI, and refresh asks Utils to update all widgets. Each fetch pushes a partial update that hides
 * the content and shows a spinner, then fills the views or an error panel in its response callback
 * and pushes again. The helpers that take a RemoteViews only change views on it and never push it,
 * so every caller must follow them with an AppWidgetManager update.
 */
package com.orange.meditel.mediteletmoi.widgets;

import cz.msebera.android.httpclient.Header;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Gift;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.HttpClient;
import com.orange.meditel.mediteletmoi.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of App Widget functionality.
 */
public class OrangeEtMoiAppWidget extends AppWidgetProvider {
    /**
     * Action strings set on explicit intents aimed at this provider; onReceive compares the
     * incoming action against them with equals, so each value must stay distinct from the others
     * and from the platform widget actions that super.onReceive handles.
     */
    public static final String ACTION_AUTO_UPDATE = "AUTO_UPDATE";
    private static final String CONNEXION_ACTION = "CONNEXION_ACTION";
    private static final String SOLDE_TAB_ACTION = "SOLDE_TAB_ACTION";
    private static final String CINEDAY_TAB_ACTION = "CINEDAY_TAB_ACTION";
    private static final String CADEAU_TAB_ACTION = "CADEAU_TAB_ACTION";
    private static final String SOLDE_CONTAINER_ACTION = "SOLDE_CONTAINER_ACTION";
    private static final String RECUPERER_CODE_CINEDAY_ACTION = "RECUPERER_CODE_CINEDAY_ACTION";
    private static final String RECUPERER_CADEAU_ACTION = "RECUPERER_CADEAU_ACTION";
    /**
     * Last balance array from a 200 response, kept on the instance; getSolde's finally block reads
     * it to pick the balance layout, and it stays null until such a response arrives.
     */
    private JSONArray mSolde = null;
    /**
     * Tab names parsed from the Utils.getWidget preference on each showTabsWidget call.
     */
    private JSONArray mList = null;
    /**
     * Set from the "response" object of a 200 gift-friday reply; the shown code writes it but only
     * parseGift reads the JSON it comes from.
     */
    private Gift gift;


    /**
     * Tab identifiers stored in mTabs and switched on in onUpdate; any other value makes that
     * switch fetch nothing.
     */
    public static final int TAB_SOLDE = 1;

    public static final int TAB_CINEDAY = 2;
    public static final int TAB_CADEAU = 3;


    /**
     * Static, so the tab chosen by the last tab click survives between broadcasts in the same
     * process and decides which fetch onUpdate repeats; it starts on the balance tab.
     */
    public static int mTabs = TAB_SOLDE;

    public static boolean mIsConnexion;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int i = 0; i < appWidgetIds.length; i++) {

            // Only "fr" (any case) picks the French layout here; every other saved locale gets the
            // Arabic one, while onReceive and the fetch methods pick French for anything other
            // than "ar".
            RemoteViews remoteViews;
            String language = Utils.loadLocale(context);
            if (language.equalsIgnoreCase("fr"))
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.orange_widget);
            else
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.orange_widget_ar);
            // The header is filled on the view set that updateAppWidget pushes below, so the
            // title, number and line-type icon appear whether or not the user is logged in.
            refreshHeader(remoteViews, context);
            // A user counts as logged in only when not in guest mode and both the stored UDID and
            // number are non-null and non-empty; the UDID is what the fetch methods send as
            // "token", so without it no request is made.
            if (!Utils.isGuestMode(context) && Utils.getClientMeditelUDID(context) != null && Utils.getClientMeditelNum(context) != null && !Utils.getClientMeditelUDID(context).equals("") && !Utils.getClientMeditelNum(context).equals("")) {
                // Only the tab last chosen is fetched; each fetch method pushes its own partial
                // updates asynchronously, so the view set pushed at the end of this loop carries
                // no tab content of its own.
                switch (mTabs) {
                    case TAB_SOLDE:
                        getSolde(context);
                        mTabs = TAB_SOLDE;
                        break;
                    case TAB_CINEDAY:
                        getCineday(context);
                        mTabs = TAB_CINEDAY;
                        break;
                    case TAB_CADEAU:
                        getCadeauVendredi(context);
                        mTabs = TAB_CADEAU;
                        break;
                }

            } else {
                // The login panel is made visible here because showAuthentificationWidget only
                // hides the other panels and does not show this one itself.
                remoteViews.setViewVisibility(R.id.authentification_widget, View.VISIBLE);

                showAuthentificationWidget(remoteViews);
            }
            // Every intent names this provider explicitly, so clicks come back to onReceive rather
            // than to another receiver.
            Intent widgetConnexion = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetAccde = new Intent(context, OrangeEtMoiAppWidget.class);

            Intent widgetRecupererIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetCinedayIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetSoldeIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetInternetIntent = new Intent(context, OrangeEtMoiAppWidget.class);

            Intent widgetSoldeTabIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetCinedayTabIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetCadeauTabIntent = new Intent(context, OrangeEtMoiAppWidget.class);
            Intent widgetAutoUpdate = new Intent(context, OrangeEtMoiAppWidget.class);

            // Both the connect button and the open-app button use the same action, so they trigger
            // the same onReceive branch.
            widgetConnexion.setAction(CONNEXION_ACTION);
            widgetAccde.setAction(CONNEXION_ACTION);
            widgetSoldeTabIntent.setAction(SOLDE_TAB_ACTION);
            widgetCinedayTabIntent.setAction(CINEDAY_TAB_ACTION);
            widgetCadeauTabIntent.setAction(CADEAU_TAB_ACTION);
            widgetAutoUpdate.setAction(ACTION_AUTO_UPDATE);

            widgetSoldeIntent.setAction(SOLDE_CONTAINER_ACTION);
            widgetInternetIntent.setAction(SOLDE_CONTAINER_ACTION);
            widgetRecupererIntent.setAction(RECUPERER_CADEAU_ACTION);
            widgetCinedayIntent.setAction(RECUPERER_CODE_CINEDAY_ACTION);

            // All PendingIntents use request code 0; they stay distinct only because their intents
            // carry different actions, which PendingIntent matching compares, so two intents with
            // the same action share one PendingIntent.
            PendingIntent pendingIntentConnexion = PendingIntent.getBroadcast(context, 0, widgetConnexion, 0);
            PendingIntent pendingIntentAccede = PendingIntent.getBroadcast(context, 0, widgetAccde, 0);

            PendingIntent pendingIntentRecuperer = PendingIntent.getBroadcast(context, 0, widgetRecupererIntent, 0);
            PendingIntent pendingIntentCineday = PendingIntent.getBroadcast(context, 0, widgetCinedayIntent, 0);
            PendingIntent pendingIntentSolde = PendingIntent.getBroadcast(context, 0, widgetSoldeIntent, 0);
            PendingIntent pendingIntentInternet = PendingIntent.getBroadcast(context, 0, widgetInternetIntent, 0);

            PendingIntent pendingIntentSoldeTab = PendingIntent.getBroadcast(context, 0, widgetSoldeTabIntent, 0);
            PendingIntent pendingIntentCinedayTab = PendingIntent.getBroadcast(context, 0, widgetCinedayTabIntent, 0);
            PendingIntent pendingIntentCadeauTab = PendingIntent.getBroadcast(context, 0, widgetCadeauTabIntent, 0);
            PendingIntent pendingIntentAutoUpdate = PendingIntent.getBroadcast(context, 0, widgetAutoUpdate, 0);

            remoteViews.setOnClickPendingIntent(R.id.se_connecter_authentification_widget, pendingIntentConnexion);
            remoteViews.setOnClickPendingIntent(R.id.acceder_application_widget, pendingIntentAccede);
            // The gift button and the whole gift panel both send the gift action, so a tap
            // anywhere on the panel opens the gift screen.
            remoteViews.setOnClickPendingIntent(R.id.recuperer_btn_cadeau_vendredi_widget, pendingIntentRecuperer);
            remoteViews.setOnClickPendingIntent(R.id.cadeau_vendredi_widget, pendingIntentRecuperer);
            remoteViews.setOnClickPendingIntent(R.id.recuperer_btn_cineday_widget, pendingIntentCineday);

            remoteViews.setOnClickPendingIntent(R.id.solde_tab_widget, pendingIntentSoldeTab);
            // Both the multi-line balance view and the single-entry internet view send
            // SOLDE_CONTAINER_ACTION, so either balance layout opens the balance screen when
            // tapped.
            remoteViews.setOnClickPendingIntent(R.id.solde_widget, pendingIntentSolde);
            remoteViews.setOnClickPendingIntent(R.id.internet_widget, pendingIntentInternet);
            remoteViews.setOnClickPendingIntent(R.id.cineday_tab_widget, pendingIntentCinedayTab);
            remoteViews.setOnClickPendingIntent(R.id.cadeau_vendredi_tab_widget, pendingIntentCadeauTab);
            // The refresh icon sends ACTION_AUTO_UPDATE, which onReceive turns into a call to
            // Utils.updateAllWidgets.
            remoteViews.setOnClickPendingIntent(R.id.refresh_header_widget, pendingIntentAutoUpdate);

            ComponentName watchWidget = new ComponentName(context, OrangeEtMoiAppWidget.class);
            // updateAppWidget with a ComponentName replaces the full views of every instance of
            // this provider, not only appWidgetIds[i], so each pass of the loop repaints all of
            // them.
            AppWidgetManager.getInstance(context).updateAppWidget(watchWidget, remoteViews);
        }
    }

    /**
     * Fills the header from stored client data; the icon depends on the line type held by the
     * ClientMeditel singleton, and a null or unknown type falls through to the default launcher
     * icon because the string literal is the receiver of each equals.
     */
    private void refreshHeader(RemoteViews remoteViews, Context context) {
        remoteViews.setTextViewText(R.id.title_header_widget, Utils.getClientMeditelOfferTypeWidgets(context));
        remoteViews.setTextViewText(R.id.widget_active_number, Utils.getClientMeditelNum(context));
        if ("data".equals(ClientMeditel.sharedInstance().getmLineType()))
            remoteViews.setImageViewResource(R.id.ic_launcher_header_widget, R.drawable.mon_offre_data_drawable_states);
        else if ("voice".equals(ClientMeditel.sharedInstance().getmLineType()))
            remoteViews.setImageViewResource(R.id.ic_launcher_header_widget, R.drawable.mon_offre_drawable_states);
        else if ("fixe".equals(ClientMeditel.sharedInstance().getmLineType()))
            remoteViews.setImageViewResource(R.id.ic_launcher_header_widget, R.drawable.mon_offre_fix_drawable_states);
        else
            remoteViews.setImageViewResource(R.id.ic_launcher_header_widget, R.drawable.ico_widget);
    }

    @Override
    public void onDisabled(Context context) {
        // Nothing beyond the default handling runs when the last instance is removed.
        super.onDisabled(context);
    }

    /**
     * Runs when the first instance of the widget is placed and logs one "Afficher_widget" event.
     */
    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        Log.i("Action", "onEnabled");

        Bundle widgetTracking = new Bundle();
        // Any locale other than exactly "ar" is reported as French.
        String langue = Utils.loadLocale(context).equals("ar") ? "Ar" : "Fr";
        widgetTracking.putString("Langue", "" + langue);
        if (!Utils.isGuestMode(context)) {
            // The "" + prefix turns a null subscription or phone number into the text "null"
            // instead of failing, so the event is always logged; guests send only the language.
            widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
            widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
        }
        Utils.trackEvent(context, "Afficher_widget", widgetTracking);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and the
        // other callbacks, so an update broadcast is handled there and then still reaches the
        // header push at the end of this method.
        super.onReceive(context, intent);
        Bundle widgetTracking = new Bundle();

        String langue = "Fr";
        if (Utils.loadLocale(context).equals("ar")) {
            langue = "Ar";
        }

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // A fresh RemoteViews carries only the changes made in this call; the partial update at
        // the end applies just those to the widgets already on screen.
        RemoteViews remoteViews;
        if ("Fr".equalsIgnoreCase(langue))
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.orange_widget);
        else
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.orange_widget_ar);
        ComponentName watchWidget = new ComponentName(context, OrangeEtMoiAppWidget.class);

        // Opens the app after setting the disconnected preference; no analytics event is logged
        // for this click.
        if (CONNEXION_ACTION.equals(intent.getAction())) {

            showConnexionFragment(context);

        } else if (SOLDE_TAB_ACTION.equals(intent.getAction())) {

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_solde_widget", widgetTracking);

            // The balance tab is shown at once with a length of 0, leaving all balance rows
            // hidden, and getSolde then pushes the spinner and, on reply, the real rows.
            showSoldeWidget(context, remoteViews, 0);
            getSolde(context);
            // Remembering the tab lets onUpdate fetch this same tab on the next update.
            mTabs = TAB_SOLDE;
        } else if (CINEDAY_TAB_ACTION.equals(intent.getAction())) {

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_cineday_widget", widgetTracking);
            // Switches to the Cineday panel before its data arrives; getCineday shows the spinner
            // and fills it later.
            shwoCinedayTabWidget(context, remoteViews);
            getCineday(context);
            mTabs = TAB_CINEDAY;
        } else if (CADEAU_TAB_ACTION.equals(intent.getAction())) {

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_cadeau_widget", widgetTracking);
            // Switches to the gift panel at once; getCadeauVendredi then fetches the countdown or
            // the claim button.
            showCadeauVendrediWidget(context, remoteViews);
            getCadeauVendredi(context);

            mTabs = TAB_CADEAU;

        } else if (ACTION_AUTO_UPDATE.equals(intent.getAction())) {

            Log.i("Action", "CLIC_REFRESH");

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "Afficher_widget", widgetTracking);
            // The refresh click is logged with the same event name as onEnabled and then delegates
            // the reload to Utils.updateAllWidgets.
            Utils.updateAllWidgets(context);

        } else if (SOLDE_CONTAINER_ACTION.equals(intent.getAction())) {

            Log.i("Action", "CLIC_SOLDE");
            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_en_savoir_plus_solde_widget", widgetTracking);
            // Opens the balance screen of the app; the widget itself is not refetched in this
            // branch.
            showSoldeFragment(context);

        } else if (RECUPERER_CADEAU_ACTION.equals(intent.getAction())) {


            Log.i("Action", "CLIC_BTN_CADEAU");

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_récupérer_cadeau_widget", widgetTracking);
            // Opens the Friday gift screen of the app through its deep link.
            showCadeauVendrediFragment(context);

        } else if (RECUPERER_CODE_CINEDAY_ACTION.equals(intent.getAction())) {

            Log.i("Action", "CLIC_CINEDAY");

            widgetTracking.putString("Langue", "" + langue);
            if (!Utils.isGuestMode(context)) {
                widgetTracking.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
                widgetTracking.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context, "clic_récupérer_code_cineday_widget", widgetTracking);
            // Opens the Cineday screen of the app through its deep link.
            showCinedayFragment(context);
        }


        // The header is filled before this push, and the partial update keeps the click handlers
        // already set on the widget.
        refreshHeader(remoteViews, context);
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), remoteViews);
    }

    /**
     * Loads the Cineday tab in two pushes: one before the request that hides the content and shows
     * the spinner, and one from the callback with the result or an error panel.
     */
    private void getCineday(final Context mContext) {

        String locale = "fr";
        if (Utils.loadLocale(mContext).equals("ar")) {
            locale = "ar";
        }
        RequestParams params = new RequestParams();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        RemoteViews mRemoteViews;
        if (locale.equalsIgnoreCase("fr"))
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget);
        else
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget_ar);
        ComponentName watchWidget = new ComponentName(mContext, OrangeEtMoiAppWidget.class);
        // The refresh icon is hidden while the request runs; both the success and the failure
        // callbacks make it visible again.
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.GONE);

        mRemoteViews.setViewVisibility(R.id.title_cineday_tab_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.ic_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text1_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.recuperer_btn_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.code_cineday_widget, View.GONE);

        mRemoteViews.setViewVisibility(R.id.progress_cineday_widget, View.VISIBLE);

        // This first push goes out before the network call, so the spinner shows even if the reply
        // is slow or never comes.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);

        params.put("culture", locale);
        params.put("token", Utils.getClientMeditelUDID(mContext));

        // No timeout is set here, so the request uses whatever timeout the client from
        // HttpClient.getClient already has.
        HttpClient.getClient(mContext).post("https://api.selfcare.example/app/api/backend/v7.8/widget/cineday", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // A body that is not JSON, or lacks header.code, throws JSONException; the
                    // catch only logs it, and the finally block still hides the spinner.
                    JSONObject objectJSON = new JSONObject(new String(responseBody));
                    final String code = objectJSON.getJSONObject("header").getString("code");
                    // For a 331 reply the header message is stored on MenuActivity so the app can
                    // show it after the user taps connect.
                    if (code.equals("331")) {
                        // session expired: ask the user to log in again
                        MenuActivity.isFromWidgetSessionExpired = true;
                        MenuActivity.isFromWidgetSessionExpiredMessage = objectJSON.getJSONObject("header").getString("message");
                        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.VISIBLE);

                        showAuthentificationWidget(mRemoteViews);
                    } else if (code.equals("200")) {
                        mRemoteViews.setViewVisibility(R.id.title_cineday_tab_widget, View.VISIBLE);
                        mRemoteViews.setViewVisibility(R.id.ic_cineday_widget, View.VISIBLE);
                        mRemoteViews.setViewVisibility(R.id.text1_cineday_widget, View.VISIBLE);
                        mRemoteViews.setTextViewText(R.id.text1_cineday_widget, objectJSON.optJSONObject("response").optString("message"));

                        // optBoolean returns false when "can_request_code" is missing, so a reply
                        // without it shows the code view instead of the request button.
                        if (!objectJSON.optJSONObject("response").optBoolean("can_request_code")) {
                            mRemoteViews.setViewVisibility(R.id.recuperer_btn_cineday_widget, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.code_cineday_widget, View.VISIBLE);
                            // optString returns "" when "code" is missing, so the code view is
                            // shown empty rather than failing.
                            mRemoteViews.setTextViewText(R.id.code_cineday_widget, objectJSON.optJSONObject("response").optString("code"));
                        } else {
                            mRemoteViews.setViewVisibility(R.id.recuperer_btn_cineday_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.code_cineday_widget, View.GONE);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The body is parsed a second time so the tab switch can be skipped for 331;
                    // otherwise showing the tab would hide the login panel that was just made
                    // visible.
                    try {
                        JSONObject objectJSON = new JSONObject(new String(responseBody));
                        final String code = objectJSON.getJSONObject("header").getString("code");
                        if (!code.equals("331")) {
                            // Any code other than 331, including unexpected ones, makes the
                            // Cineday tab the visible panel.
                            shwoCinedayTabWidget(mContext, mRemoteViews);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                    mRemoteViews.setViewVisibility(R.id.progress_cineday_widget, View.GONE);

                    // This push is done even when parsing failed, so the spinner never stays on
                    // after a reply.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                mRemoteViews.setViewVisibility(R.id.progress_cineday_widget, View.GONE);
                showNotAvailableNetwork(mRemoteViews, mContext);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
            }
        });
    }

    /**
     * Loads the Friday gift tab: either a claim button while the gift is open or a countdown ring
     * to the next gift, using the same two-push pattern as getCineday.
     */
    private void getCadeauVendredi(final Context mContext) {
        String locale = "fr";
        if (Utils.loadLocale(mContext).equals("ar")) {
            locale = "ar";
        }
        RequestParams params = new RequestParams();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        RemoteViews mRemoteViews;
        if (locale.equalsIgnoreCase("fr"))
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget);
        else
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget_ar);
        ComponentName watchWidget = new ComponentName(mContext, OrangeEtMoiAppWidget.class);
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.GONE);

        mRemoteViews.setViewVisibility(R.id.title_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.subtitle_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.ic_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.container_progress_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.recuperer_btn_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.circular_progressbar_cadeau_vendredi_progress, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text_progress_circular_cadeau_vendredi, View.GONE);

        mRemoteViews.setViewVisibility(R.id.progress_cadeau_vendredi_widget, View.VISIBLE);

        // Pushed before the request so the spinner shows while the gift data loads.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);

        params.put("culture", locale);
        params.put("token", Utils.getClientMeditelUDID(mContext));

        AsyncHttpClient httpClient = HttpClient.getClient(mContext);
        // The timeout is given in milliseconds, so 120000 allows two minutes, and it is set on the
        // client object returned by HttpClient.getClient.
        httpClient.setTimeout(120000);
        httpClient.post("https://api.selfcare.example/app/api/backend/v7.8/widget/gift-friday", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {


                try {
                    JSONObject objectJSON = new JSONObject(new String(responseBody));
                    final String code = objectJSON.getJSONObject("header").getString("code");
                    objectJSON.getJSONObject("header").getString("message");
                    if (code.equals("331")) {
                        // session expired: ask the user to log in again
                        MenuActivity.isFromWidgetSessionExpired = true;
                        MenuActivity.isFromWidgetSessionExpiredMessage = objectJSON.getJSONObject("header").getString("message");
                        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.VISIBLE);
                        showAuthentificationWidget(mRemoteViews);
                    } else if (code.equals("200")) {
                        // optJSONObject gives null when "response" is missing, and parseGift then
                        // calls methods on that null.
                        gift = parseGift(objectJSON.optJSONObject("response"));

                        objectJSON.optJSONObject("response").optBoolean("eligibility");
                        final String prochainCadeau = objectJSON.optJSONObject("response").optString("message");
                        // All four dates use the "dd/MM/yyyy HH:mm:ss" pattern of parseDate; a
                        // missing key becomes "" via optString, fails to parse and yields null.
                        Date dateExpirationAncienCadeau = parseDate(objectJSON.optJSONObject("response").optString("date_expiration_ancien_cadeau"));
                        Date dateNow = parseDate(objectJSON.optJSONObject("response").optString("date_now"));
                        Date dateProchainCadeau = parseDate(objectJSON.optJSONObject("response").optString("date_prochain_cadeau"));
                        Date dateExpirationCadeau = parseDate(objectJSON.optJSONObject("response").optString("date_expiration_cadeau"));
                        // Returning inside the try still runs the finally block, so the tab is
                        // shown and the spinner hidden, but the content views stay as hidden by
                        // the first push.
                        if (dateNow == null || dateProchainCadeau == null || dateExpirationCadeau == null)
                            return;

                        // Both bounds are strict: the claim state needs now to be after the
                        // next-gift date and before its expiry, so being exactly equal to either
                        // date selects the countdown.
                        boolean isDateOk = dateNow.after(dateProchainCadeau)
                                && dateNow.before(dateExpirationCadeau);
                        if (isDateOk) {
                            mRemoteViews.setViewVisibility(R.id.title_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.ic_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.container_progress_cadeau_vendredi_widget, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.subtitle_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.recuperer_btn_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.circular_progressbar_cadeau_vendredi_progress, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.text_progress_circular_cadeau_vendredi, View.GONE);

                            mRemoteViews.setTextViewText(R.id.subtitle_cadeau_vendredi_widget, prochainCadeau);
                        } else {
                            mRemoteViews.setViewVisibility(R.id.title_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.subtitle_cadeau_vendredi_widget, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.ic_cadeau_vendredi_widget, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.container_progress_cadeau_vendredi_widget, View.VISIBLE);

                            mRemoteViews.setViewVisibility(R.id.recuperer_btn_cadeau_vendredi_widget, View.GONE);
                            mRemoteViews.setViewVisibility(R.id.circular_progressbar_cadeau_vendredi_progress, View.VISIBLE);
                            mRemoteViews.setViewVisibility(R.id.text_progress_circular_cadeau_vendredi, View.VISIBLE);

                            mRemoteViews.setTextViewText(R.id.subtitle_cadeau_vendredi_widget, prochainCadeau);

                            // Without the expiry of the previous gift there is no start point for
                            // the ring, so the countdown stops here after showing only the title,
                            // subtitle and empty ring.
                            if (dateExpirationAncienCadeau == null)
                                return;
                            // total is the span from the end of the last gift to the next one;
                            // TimeDiff is what remains of it from now.
                            long total = dateProchainCadeau.getTime() - dateExpirationAncienCadeau.getTime();
                            long TimeDiff = dateProchainCadeau.getTime() - dateNow.getTime();

                            // Maps elapsed time onto a 0 to 360 ring: with total = 100 h and
                            // TimeDiff = 25 h, 360 * 25 / 100 = 90, so progress = 270. The
                            // multiplication is done in long before the cast, which keeps 360 *
                            // TimeDiff from overflowing an int.
                            int progress = (int) (360 - ((360 * TimeDiff) / total));

                            // setInt invokes setProgress on the ring view through RemoteViews,
                            // because the widget view cannot be reached directly.
                            mRemoteViews.setInt(R.id.circular_progressbar_cadeau_vendredi_progress, "setProgress", progress);

                            // Formats the remaining time with "<br>" between the day, hour and
                            // minute parts, which the next two lines split apart.
                            String s = getSolde(mContext, TimeDiff);

                            // The first part, usually the days, goes in the main text; the
                            // remaining parts are joined into the second text.
                            mRemoteViews.setTextViewText(R.id.text_cadeau_vendredi_widget, splitRestTimeGift(s)[0]);
                            mRemoteViews.setTextViewText(R.id.text2_cadeau_vendredi_widget, getSecondTextRestTimeGift(splitRestTimeGift(s)));
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        // The body is parsed again so that a 331 reply keeps the login panel
                        // instead of switching to the gift tab.
                        JSONObject objectJSON = new JSONObject(new String(responseBody));
                        final String code = objectJSON.getJSONObject("header").getString("code");
                        if (!code.equals("331")) {
                            showCadeauVendrediWidget(mContext, mRemoteViews);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                    mRemoteViews.setViewVisibility(R.id.progress_cadeau_vendredi_widget, View.GONE);

                    // Pushed in every success path, including the early returns, so the spinner is
                    // always hidden after a reply.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A failed request shows the network-error panel in place of the gift content.
                mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                mRemoteViews.setViewVisibility(R.id.progress_cadeau_vendredi_widget, View.GONE);

                showNotAvailableNetwork(mRemoteViews, mContext);

                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
            }
        });
    }

    /**
     * Loads the balance tab; the result decides which of the balance layouts is visible through
     * showSoldeWidget.
     */
    private void getSolde(final Context mContext) {
        String locale = "fr";
        if (Utils.loadLocale(mContext).equals("ar")) {
            locale = "ar";
        }
        RequestParams params = new RequestParams();

        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);

        final RemoteViews mRemoteViews;
        if (locale.equalsIgnoreCase("fr"))
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget);
        else
            mRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.orange_widget_ar);

        final ComponentName watchWidget = new ComponentName(mContext, OrangeEtMoiAppWidget.class);
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.GONE);

        // All three balance rows are hidden while loading, so stale values are not shown next to
        // the spinners.
        mRemoteViews.setViewVisibility(R.id.container_solde_minutes_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.container_solde_sms_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.container_solde_internet_widget, View.GONE);

        mRemoteViews.setViewVisibility(R.id.progress_solde_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.progress_internet_widget, View.VISIBLE);
        // Shows both spinners before the request so the loading state appears on either balance
        // layout.
        appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);

        params.put("culture", locale);
        params.put("token", Utils.getClientMeditelUDID(mContext));
        AsyncHttpClient httpClient = HttpClient.getClient(mContext);
        httpClient.setTimeout(120000);
        httpClient.post("https://api.selfcare.example/app/api/backend/v7.8/widget/solde", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {
                    JSONObject objectJSON = new JSONObject(new String(responseBody));
                    final String code = objectJSON.getJSONObject("header").getString("code");
                    // Reading the header message throws JSONException when it is missing, which
                    // aborts the 200 path before any balance is parsed.
                    objectJSON.getJSONObject("header").getString("message");
                    if (code.equals("331")) {
                        // session expired: ask the user to log in again
                        MenuActivity.isFromWidgetSessionExpired = true;
                        MenuActivity.isFromWidgetSessionExpiredMessage = objectJSON.getJSONObject("header").getString("message");

                        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.VISIBLE);
                        showAuthentificationWidget(mRemoteViews);
                    } else if (code.equals("200")) {
                        // header.last_time is reformatted by dateFromString; a value it cannot
                        // parse shows as empty text.
                        mRemoteViews.setTextViewText(R.id.widget_last_update, dateFromString(objectJSON.getJSONObject("header").getString("last_time")));

                        // optJSONArray returns null when "response" is not an array, and
                        // parseSoldeArray then calls methods on that null.
                        mSolde = objectJSON.optJSONArray("response");
                        parseSoldeArray(mSolde, mRemoteViews);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The layout is chosen from the array length only once a balance array has
                    // been stored; mSolde is a field, so the check sees the last array this
                    // instance stored.
                    if (mSolde != null && mRemoteViews != null) {
                        showSoldeWidget(mContext, mRemoteViews, mSolde.length());
                    }
                    mRemoteViews.setViewVisibility(R.id.progress_solde_widget, View.GONE);
                    mRemoteViews.setViewVisibility(R.id.progress_internet_widget, View.GONE);
                    mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                    // Always pushed so the spinners go away and the refresh icon returns, even
                    // when parsing failed.
                    appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                mRemoteViews.setViewVisibility(R.id.progress_solde_widget, View.GONE);
                mRemoteViews.setViewVisibility(R.id.progress_internet_widget, View.GONE);
                mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
                showNotAvailableNetwork(mRemoteViews, mContext);
                appWidgetManager.partiallyUpdateAppWidget(appWidgetManager.getAppWidgetIds(watchWidget), mRemoteViews);
            }

        });
    }

    /**
     * Fills up to three balance rows from the array; entries after index 2 are read but written
     * nowhere.
     */
    private void parseSoldeArray(JSONArray mSolde, RemoteViews mRemoteViews) {
        mRemoteViews.setViewVisibility(R.id.solde_widget, View.VISIBLE);
        for (int i = 0; i < mSolde.length(); i++) {
            String unit = "";
            String value;
            String title;
            // A value holding a newline carries its own unit: "120\nmin" gives value "120" and
            // unit "min", and the "unit" field is ignored; with nothing after the newline the unit
            // stays "".
            if (mSolde.optJSONObject(i).optString("value").contains("\n")) {
                value = mSolde.optJSONObject(i).optString("value").split("\n")[0];
                if (mSolde.optJSONObject(i).optString("value").split("\n").length > 1)
                    unit = mSolde.optJSONObject(i).optString("value").split("\n")[1];
            } else {
                // Without a newline the value is used whole and the unit comes from the separate
                // "unit" field, "" if absent.
                value = mSolde.optJSONObject(i).optString("value");
                unit = mSolde.optJSONObject(i).optString("unit");
            }
            title = mSolde.optJSONObject(i).optString("message");

            // The first entry is written both to the minutes row and to the single internet view,
            // so whichever layout showSoldeWidget picks shows it; only this entry sets the
            // internet title.
            if (i == 0) {
                mRemoteViews.setTextViewText(R.id.text_minutes_solde_widget, value);
                mRemoteViews.setTextViewText(R.id.text2_minutes_solde_widget, unit);
                mRemoteViews.setTextViewText(R.id.text_internet_widget, value);
                mRemoteViews.setTextViewText(R.id.text2_internet_widget, unit);
                mRemoteViews.setTextViewText(R.id.title_internet_widget, title);

            } else if (i == 1) {
                mRemoteViews.setTextViewText(R.id.text_sms_widget, value);
                mRemoteViews.setTextViewText(R.id.text2_sms_widget, unit);
            } else if (i == 2) {
                mRemoteViews.setTextViewText(R.id.text_internet_dash_widget, value);
                mRemoteViews.setTextViewText(R.id.subtitle_internet_dash_widget, unit);
            }
        }
    }

    /**
     * Parses "dd/MM/yyyy HH:mm:ss" in the device's default locale; any string that does not match,
     * including "" for a missing key, is logged and gives null, so callers must null-check.
     */
    public static Date parseDate(String date) {

        final String OLD_FORMAT = "dd/MM/yyyy HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT);
        Date d = null;
        try {
            d = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d;
    }

    /**
     * Missing keys become "" for the text fields and false for "chosen" through the opt getters,
     * so a sparse object still yields a Gift.
     */
    private Gift parseGift(JSONObject object) {
        Gift gift = new Gift();
        gift.setCode(object.optString("code"));
        gift.setLabel(object.optString("label"));
        gift.setDescription(object.optString("description"));
        gift.setChosen(object.optBoolean("chosen"));

        return gift;
    }

    /**
     * Picks the balance layout from the number of entries: 0 shows the balance area with no rows,
     * 1 switches to the single internet view, 2 shows minutes and SMS, 3 adds the internet row.
     * Lengths above 3 match no branch and leave the content views as they were.
     */
    private void showSoldeWidget(Context context, RemoteViews mRemoteViews, int length) {
        if (length == 0) {
            mRemoteViews.setViewVisibility(R.id.solde_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);

            mRemoteViews.setViewVisibility(R.id.container_solde_minutes_widget, View.GONE);
            mRemoteViews.setViewVisibility(R.id.container_solde_sms_widget, View.GONE);
            mRemoteViews.setViewVisibility(R.id.container_solde_internet_widget, View.GONE);
        } else if (length == 1) {
            mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
            mRemoteViews.setViewVisibility(R.id.internet_widget, View.VISIBLE);
        } else if (length == 2) {
            mRemoteViews.setViewVisibility(R.id.solde_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);

            mRemoteViews.setViewVisibility(R.id.container_solde_minutes_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.container_solde_sms_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.container_solde_internet_widget, View.GONE);
        } else if (length == 3) {
            mRemoteViews.setViewVisibility(R.id.solde_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);

            mRemoteViews.setViewVisibility(R.id.container_solde_minutes_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.container_solde_sms_widget, View.VISIBLE);
            mRemoteViews.setViewVisibility(R.id.container_solde_internet_widget, View.VISIBLE);
        }

        // The active tab icon gets full opacity, 255, and the other two get 77, which dims them;
        // the label views are swapped between their normal and disabled versions the same way.
        mRemoteViews.setInt(R.id.image_solde_widget, "setAlpha", 255);
        mRemoteViews.setInt(R.id.image_cineday_widget, "setAlpha", 77);
        mRemoteViews.setInt(R.id.image_cadeau_vendredi_widget, "setAlpha", 77);
        mRemoteViews.setViewVisibility(R.id.text3_solde_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cineday_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cadeau_vendredi_widget, View.VISIBLE);

        // Hides the login and error panels and the other two tab panels, so balance is the only
        // content shown.
        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.GONE);
        // Tab visibility is recomputed from the stored list on every tab switch.
        showTabsWidget(context, mRemoteViews);

    }

    /**
     * Same pattern as showSoldeWidget with the Cineday icon and panel made active and both balance
     * views hidden.
     */
    private void shwoCinedayTabWidget(Context context, RemoteViews mRemoteViews) {
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.GONE);

        mRemoteViews.setInt(R.id.image_solde_widget, "setAlpha", 77);
        mRemoteViews.setInt(R.id.image_cineday_widget, "setAlpha", 255);
        mRemoteViews.setInt(R.id.image_cadeau_vendredi_widget, "setAlpha", 77);
        mRemoteViews.setViewVisibility(R.id.text3_solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_solde_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_cineday_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cadeau_vendredi_widget, View.VISIBLE);

        mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.GONE);
        showTabsWidget(context, mRemoteViews);
    }


    /**
     * Same pattern again with the gift icon and panel active and the other content panels hidden.
     */
    private void showCadeauVendrediWidget(Context context, RemoteViews mRemoteViews) {

        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.GONE);

        mRemoteViews.setInt(R.id.image_solde_widget, "setAlpha", 77);
        mRemoteViews.setInt(R.id.image_cineday_widget, "setAlpha", 77);
        mRemoteViews.setInt(R.id.image_cadeau_vendredi_widget, "setAlpha", 255);
        mRemoteViews.setViewVisibility(R.id.text3_solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_solde_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cineday_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_cadeau_vendredi_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.text3_disabled_cadeau_vendredi_widget, View.GONE);

        mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.VISIBLE);
        showTabsWidget(context, mRemoteViews);
    }

    /**
     * Hides the tabs and every content panel but leaves authentification_widget unchanged, so
     * callers set it visible first; the refresh icon is shown so the user can retry.
     */
    private void showAuthentificationWidget(RemoteViews mRemoteViews) {

        mRemoteViews.setViewVisibility(R.id.tabs_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
    }

    /**
     * Shows the error panel in place of tabs and content; it is used when the stored tab list is
     * empty.
     */
    private void showNotAvailableWidget(RemoteViews mRemoteViews) {

        mRemoteViews.setViewVisibility(R.id.tabs_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
    }
    /**
     * Like showNotAvailableWidget, but also hides the open-app button and sets the message text
     * for a network failure.
     */
    private void showNotAvailableNetwork(RemoteViews mRemoteViews, Context context) {

        mRemoteViews.setViewVisibility(R.id.tabs_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.solde_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.internet_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.authentification_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.layout_not_available_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.refresh_header_widget, View.VISIBLE);
        mRemoteViews.setViewVisibility(R.id.acceder_application_widget, View.GONE);

        // Only a locale of exactly "fr" gets the French message; anything else gets the Arabic
        // one.
        if (Utils.loadLocale(context).equals("fr"))
            mRemoteViews.setTextViewText(R.id.text_not_available_widget, context.getString(R.string.widget_not_available_network));
        else
            mRemoteViews.setTextViewText(R.id.text_not_available_widget, context.getString(R.string.widget_not_available_network_ar));

    }

    private String[] splitRestTimeGift(String messageRestTime) {
        // Splitting "1 j <br>2 h <br>3 min " gives ["1 j ", "2 h ", "3 min "]; a string without
        // "<br>" gives a one-element array, so index 0 always exists.
        String[] separated = messageRestTime.split("<br>");
        return separated;
    }

    /**
     * Joins every part after the first with a space and drops the final space: ["1 j ", "2 h ", "3
     * min "] gives "2 h  3 min ". With one part it returns "".
     */
    private String getSecondTextRestTimeGift(String[] messageRestTime) {

        String s = "";
        for (int i = 1; i < messageRestTime.length; i++) {
            s += messageRestTime[i] + " ";
        }
        // The trailing space is removed only when the result has more than one character, so a
        // lone " " is kept.
        if (s.length() > 1)
            s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Turns a remaining time in milliseconds into day, hour and minute parts separated by "<br>".
     * For 93,784,000 ms it computes 1 day, 2 h and 3 min, giving "1 j <br>2 h <br>3 min " in
     * French. Zero parts are omitted, so under one minute the result is "".
     */
    private String getSolde(Context context, long millisUntilFinished) {

        long second = (millisUntilFinished / 1000) % 60;
        long minute = (millisUntilFinished / (1000 * 60)) % 60;
        long hour = (millisUntilFinished / (1000 * 60 * 60)) % 24;
        // 24 * 60 * 60 * 1000 = 86,400,000 fits in an int, and dividing the long by it gives whole
        // days.
        long days = millisUntilFinished / (24 * 60 * 60 * 1000);

        String str = "";
        if (Utils.loadLocale(context).equals("ar")) {
            // In Arabic, counts from 2 to 10 use the plural string resource and every other count
            // uses the singular one; the single-day form has an extra space before "<br>".
            str += days == 0 ? "" : (days >= 2 && days <= 10) ? days + " " + context.getString(R.string.jours) + "<br>" : days + " " + context.getString(R.string.jour) + " " + "<br>";
            str += hour == 0 ? "" : (hour >= 2 && hour <= 10) ? hour + " " + context.getString(R.string.heures) + "<br>" : hour + " " + context.getString(R.string.heure) + "<br>";
            str += minute == 0 ? "" : (minute >= 2 && minute <= 10) ? minute + " " + context.getString(R.string.minutes) + " " : minute + " " + context.getString(R.string.minute) + " ";

            Log.i("progressBar", "str: " + str);
        } else {
            // French uses "j" for exactly one day and "jrs" otherwise, while hours always use "h"
            // and minutes "min".
            str += days == 0 ? "" : (days == 1) ? days + " j <br>" : days + " jrs <br>";
            str += hour == 0 ? "" : (hour == 1) ? "" + hour + " h <br>" : "" + hour + " h <br>";
            str += minute == 0 ? "" : minute + " min ";

            Log.i("progressBar", "str: " + str);
        }
        return str;

    }

    /**
     * Hides all three tab buttons, then shows only those named in the stored JSON list, so a tab
     * removed from the list disappears on the next call.
     */
    private void showTabsWidget(Context context, RemoteViews mRemoteViews) {
        mRemoteViews.setViewVisibility(R.id.solde_tab_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cineday_tab_widget, View.GONE);
        mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_tab_widget, View.GONE);


        // With no stored list the tabs stay hidden and tabs_widget keeps whatever visibility it
        // already had.
        if (Utils.getWidget(context) != null) {

            try {
                // A stored value that is not a JSON array throws JSONException, which is only
                // logged, so all three tabs remain hidden.
                mList = new JSONArray(Utils.getWidget(context));
                // An empty list replaces tabs and content with the not-available panel; unknown or
                // repeated names are skipped or simply set the same tab visible again.
                if (mList.length() > 0) {
                    mRemoteViews.setViewVisibility(R.id.tabs_widget, View.VISIBLE);
                    for (int i = 0; i < mList.length(); i++) {
                        if (mList.getString(i).equalsIgnoreCase("mon_solde"))
                            mRemoteViews.setViewVisibility(R.id.solde_tab_widget, View.VISIBLE);
                        else if (mList.getString(i).equalsIgnoreCase("cineday"))
                            mRemoteViews.setViewVisibility(R.id.cineday_tab_widget, View.VISIBLE);
                        else if (mList.getString(i).equalsIgnoreCase("gift_friday"))
                            mRemoteViews.setViewVisibility(R.id.cadeau_vendredi_tab_widget, View.VISIBLE);
                    }
                } else
                    showNotAvailableWidget(mRemoteViews);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Opens MenuActivity at the balance deep link; FLAG_ACTIVITY_NEW_TASK is required to start an
     * activity from a receiver context, and CLEAR_TOP reuses an existing MenuActivity instead of
     * stacking another.
     */
    private void showSoldeFragment(Context context) {
        MenuActivity.isFromWidgetUpdated = false;
        Intent intent = new Intent(context, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The URI carries only a scheme and an authority, so it has no path segments.
        Uri data = new Uri.Builder()
                .scheme("com.orange.meditel.mediteletmoi")
                .authority("mon_solde")
                .build();
        intent.setData(data);
        context.startActivity(intent);

    }

    /**
     * Opens MenuActivity at the gift deep link after clearing the isFromWidgetUpdated flag.
     */
    private void showCadeauVendrediFragment(Context context) {

        MenuActivity.isFromWidgetUpdated = false;
        Intent intent = new Intent(context, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The authority names the gifts section and the single path segment selects the Friday
        // gift inside it.
        Uri data = new Uri.Builder()
                .scheme("com.orange.meditel.mediteletmoi")
                .authority("Mes_cadeaux")
                .appendPath("cadeau_du_vendredi")
                .build();
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Opens MenuActivity at the Cineday deep link, with the same flags as the other deep links.
     */
    private void showCinedayFragment(Context context) {
        MenuActivity.isFromWidgetUpdated = false;
        Intent intent = new Intent(context, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Authority and path together select the Cineday entry within the advantages section.
        Uri data = new Uri.Builder()
                .scheme("com.orange.meditel.mediteletmoi")
                .authority("Mes_Avantages")
                .appendPath("Cineday")
                .build();
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * Opens MenuActivity with no deep link after storing PREF_IS_DISCONNECTED as "true".
     */
    private void showConnexionFragment(Context context) {
        Intent intent = new Intent(context, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Utils.saveSharedPreferences("PREF_IS_DISCONNECTED", "true", context);
        context.startActivity(intent);
    }

    /**
     * Reformats "yyyy-MM-dd HH:mm:ss" into "dd/MM/yyyy HH:mm", putting the day first and dropping
     * the seconds; English locale keeps the digits and parsing independent of the device language.
     */
    public static String dateFromString(String input_date) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        String parsed = "";
        try {
            // If the input does not match, the ParseException is logged and the method returns "".
            parsed = outputFormat.format(inputFormat.parse(input_date));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }
}
