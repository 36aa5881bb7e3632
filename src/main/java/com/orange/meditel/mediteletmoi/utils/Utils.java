/*
 * Gathers static helpers for a single-activity app that shows its screens as fragments. The
 * helpers cover fragment transactions, status bar and keyboard control, locale switching,
 * phone-number normalisation, and many typed getters and setters over a few private preference
 * files. Most accessors share one main preferences file, so a value written by a setter is seen by
 * its getter and by the generic key-based helpers under the same key. Writes use apply, so the
 * change is visible in memory at once and reaches disk in the background. manageActionInternExtern
 * turns action names into fragments and sends analytics through trackEvent, which passes every
 * event to both Flurry and Firebase. loadLocale both reads the stored language and applies it
 * again each time it is called, so many callers change the process locale as a side effect.
 */
package com.orange.meditel.mediteletmoi.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.orange.meditel.mediteletmoi.OrangeApp;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.bo.LastUpdate;
import com.orange.meditel.mediteletmoi.carrefour.activities.CarrefourActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.ActualitesFragment;
import com.orange.meditel.mediteletmoi.fragments.InAppWebView;
import com.orange.meditel.mediteletmoi.fragments.MenuFragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.fragments.MonSoldeFragment;
import com.orange.meditel.mediteletmoi.fragments.PayAsYouGoFragment;
import com.orange.meditel.mediteletmoi.fragments.animationsmartphone.AnimationSmartPhoneFragment;
import com.orange.meditel.mediteletmoi.fragments.assistance.AssistanceFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.CineDayFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.FidelisationFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.MonBonusFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.MonProgrammeGoldFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.TombolaAlaRechargeFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.avantages.MesAvantagesFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.CadeauAnniversaireFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.cadeau.CadeauVendrediGoldFragment;
import com.orange.meditel.mediteletmoi.fragments.cadeaux.depannage.ServiceDepannageStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.cellularsharing.ShareCellularDataFragment;
import com.orange.meditel.mediteletmoi.fragments.cloud.MonCloudFragment;
import com.orange.meditel.mediteletmoi.fragments.factures.FacturesFragment;
import com.orange.meditel.mediteletmoi.fragments.maligne.FragmentGererMaLigne;
import com.orange.meditel.mediteletmoi.fragments.maligne.RoamingFragment;
import com.orange.meditel.mediteletmoi.fragments.maligne.puk.CodePUKStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.monoffre.MonOffreModifyStep1Fragment;
import com.orange.meditel.mediteletmoi.fragments.optionsactive.MonNumPrefGratuitFragment;
import com.orange.meditel.mediteletmoi.fragments.passes.MesOptionsFragments2;
import com.orange.meditel.mediteletmoi.fragments.rbt.RBTFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.PromotionFragment;
import com.orange.meditel.mediteletmoi.fragments.rechargesimple.RechargerFragment;
import com.orange.meditel.mediteletmoi.fragments.services.MesServicesFragment;
import com.orange.meditel.mediteletmoi.fragments.wallet.WalletFragment;
import com.orange.meditel.mediteletmoi.fragments.wallet.WalletTransferFragment;
import com.orange.meditel.mediteletmoi.fragments.yo.YoDashboardFragment;
import com.orange.meditel.mediteletmoi.model.UnitVolume;
import com.orange.meditel.mediteletmoi.model.wallet.Contact;
import com.orange.meditel.mediteletmoi.widgets.OrangeEtMoiAppWidget;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance state: every member is static, and the public static fields are mutable state
 * shared by every screen that touches them.
 */
public class Utils {

    /**
     * Written by switchFragment before its transaction runs, so it names the requested fragment
     * even when that transaction later fails.
     */
    public static Fragment mFragment;
    public static boolean sDisableFragmentAnimations = false;
    public static Contact currentContact;

    /**
     * From API 21 on, the window must draw system bar backgrounds and drop translucent status
     * before setStatusBarColor has any visible effect. On older versions the method does nothing
     * and leaves the status bar as it was.
     */
    public static void setStatusBarColorBlack(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.blackColor));
        }
    }

    /**
     * Runs the same flag sequence as the black variant, but uses the blue status-bar color
     * resource.
     */
    public static void setStatusBarColorBlue(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.blue_status_bar));
        }
    }

    /**
     * Finds every placed instance of the widget provider and calls onUpdate on a new provider
     * object. The refresh therefore runs synchronously on the caller's thread and not through an
     * update broadcast. With no widgets placed, the array is empty and nothing runs.
     */
    public static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetID = appWidgetManager.getAppWidgetIds(new ComponentName(context, OrangeEtMoiAppWidget.class));
        if (appWidgetID.length > 0) {
            OrangeEtMoiAppWidget mMyWidget = new OrangeEtMoiAppWidget();
            mMyWidget.onUpdate(context, appWidgetManager, appWidgetID);
        }
    }

    /**
     * Runs the same flag sequence with the tutorial blue color, so tutorial screens can differ
     * from the normal blue bar.
     */
    public static void setStatusBarColorBlueTutorial(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(R.color.blue_status_bar_tutorial));
        }
    }

    /**
     * A window token can only come from a focused view. When nothing in the activity has focus the
     * call is skipped, and a keyboard that is already showing stays up.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * Takes its window token from the given view, so it works even when the activity has no
     * focused view, as long as that view is attached to a window.
     */
    public static void hideKeyboard(View view, Activity activity) {
        InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * toggleSoftInput flips the current state, so calling this while the keyboard is already up
     * can hide it. SHOW_FORCED keeps a shown keyboard up until it is hidden explicitly, which also
     * means closeKeyBoard's HIDE_NOT_ALWAYS request will not close it.
     */
    public static void showKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Only works with MenuActivity, because of the cast. Any other activity, or any error while
     * building or committing the transaction, falls into the empty catch: the screen stays
     * unchanged and the caller gets no signal.
     */
    public static void switchFragment(FragmentActivity fa, Fragment fragment, String tag, int id,
                                      boolean bDetachCurrFrag, boolean bAddToBackstack, boolean bEnableTransition) {
        // the fragment switched in is the active screen (an SMS code goes to it: MessageReceiver)
        mFragment = fragment;
        try {
            FragmentManager fm = ((MenuActivity)fa).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // With a null tag the previous-fragment lookup is skipped and the new fragment is
            // added without a tag, so findFragmentByTag cannot locate it later.
            if (tag != null)
            {
                Fragment fPrev = fm.findFragmentByTag(tag);
                // one on the back stack only is not removed: popping would add it back twice
                if (fPrev != null && fPrev.isAdded())
                    ft.remove(fPrev);
            }
            // The four resources are, in order, the enter, exit, pop-enter and pop-exit
            // animations, so pressing back plays the slide-out pair.
            if(bEnableTransition)
                ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right);
            // replace removes every fragment currently in the container before adding the new one.
            // add places the new fragment over the current one, which stays alive and attached
            // underneath.
            if(bDetachCurrFrag)
                ft.replace(id, fragment, tag);
            else
                ft.add(id, fragment, tag);

            // Each call either marks the transaction as one that back cannot undo or records one
            // unnamed back-stack entry that popBackStack reverses.
            if (!bAddToBackstack)
                ft.disallowAddToBackStack();
            else
                ft.addToBackStack(null);
            // Committing while allowing state loss avoids an IllegalStateException when the
            // activity has already saved its state. The price is that the change can be lost if
            // the activity is later recreated from that saved state.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Always animates, replaces the container content, and pushes an unnamed back-stack entry, so
     * back restores the previous screen. Exceptions are printed and not rethrown.
     */
    public static void addFragment(FragmentActivity fa, Fragment fragment, int id) {
        try {
            FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_out_right);
            ft.replace(id, fragment);

            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds exactly the same animated replace-and-push transaction as the three-argument
     * overload.
     */
    public static void addFragment(FragmentActivity fa, Fragment fragment, int id, String tag) {
        try {
            FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_out_right);
            ft.replace(id, fragment);

            ft.addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs without animations. The back-stack entry is named after the fragment's class, so
     * popBackStack with that name can return to or past this screen. Example: a screen pushed here
     * can be popped with its fully qualified class name.
     */
    public static void addFragmentSansAnim(FragmentActivity fa, Fragment fragment, int id) {
        try {
            FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();

            ft.replace(id, fragment);

            ft.addToBackStack(fragment.getClass().getName());

            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flag controls both the animation and the back-stack entry. With false, the replace is
     * not recorded, so back cannot restore the earlier screen. Unlike the earlier overloads,
     * exceptions here reach the caller.
     */
    public static void addFragment(FragmentActivity fa, Fragment fragment, int id, boolean isAnimation) {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        if (isAnimation) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_out_right);
            ft.addToBackStack(null);
        }
        ft.replace(id, fragment);

        ft.commitAllowingStateLoss();
    }

    /**
     * The three flags act independently. With bAdd true, the current fragment stays in the
     * container under the new one. Exceptions reach the caller.
     */
    public static void addFragment(FragmentActivity fa, Fragment fragment, int id,
                                   String tag, boolean bAddToBackstack, boolean bEnableTransition, boolean bAdd)
    {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        if(bEnableTransition)
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_out_right);

        if(bAddToBackstack)
            ft.addToBackStack(null);

        if(bAdd)
            ft.add(id, fragment);
        else
            ft.replace(id, fragment);

        ft.commitAllowingStateLoss();
    }

    /**
     * Runs the same transaction as the boolean-only overload: the back-stack entry and the
     * animations are both tied to isAnimation.
     */
    public static void addFragment(FragmentActivity fa, Fragment fragment, int id, boolean isAnimation, String tag) {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        if (isAnimation) {
            ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_out_right);
            ft.addToBackStack(null);
        }
        ft.replace(id, fragment);

        ft.commitAllowingStateLoss();
    }

    /**
     * Puts the given fragment in the container through replace, with slide-in-left and
     * slide-out-right for both directions. No back-stack entry is recorded, so back cannot reverse
     * the change.
     */
    public static void removeFragment(FragmentActivity fa, Fragment fragment, int id) {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        ft.replace(id, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Removes the given fragment directly with no back-stack entry. The fragment must belong to
     * this activity's support fragment manager.
     */
    public static void removeFragment(FragmentActivity fa, Fragment fragment) {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Commits the same remove transaction as the two-argument removeFragment, with the same
     * animation pair.
     */
    public static void backToParent(FragmentActivity fa, Fragment fragment) {
        FragmentTransaction ft = fa.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right);
        ft.remove(fragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * isConnectedOrConnecting already returns true while a network is still being set up, so this
     * check is looser than isNetworkAvailable, which requires isConnected. Having no active
     * network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Expects a header object whose status is exactly "OK" and a response object holding the three
     * last-update strings. Any other status returns null. So does malformed JSON or a missing key,
     * whose exception is printed. Callers must check for null.
     */
    public static LastUpdate parseUpdate(String response) {
        try {
            JSONObject jsonResult = new JSONObject(response);
            JSONObject status = jsonResult.getJSONObject("header");
            String statusCode = status.getString("status");
            if (statusCode.equals("OK")) {

                // Get Last Update Dates
                JSONObject myUpdate = jsonResult.getJSONObject("response");
                String pointLastUpdate = myUpdate.getString("point_lastupdate");
                String questionLastUpdate = myUpdate
                        .getString("question_lastupdate");
                String trickLastUpdate = myUpdate.getString("trick_lastupdate");
                return new LastUpdate(pointLastUpdate, questionLastUpdate,
                        trickLastUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sorts the list in place by getPoint_vente with bubble sort, using the natural compareTo
     * order of those values. Passes repeat until one full pass makes no swap, so an already sorted
     * list costs one pass and a reversed one costs quadratic time. A null point_vente value throws
     * NullPointerException.
     */
    public static void TrieAgences(ArrayList<Agences> agences) {
        boolean trie;
        do {
            trie = false;
            for (int i = 0; i < agences.size() - 1; i++) {
                if (agences.get(i).getPoint_vente().compareTo(agences.get(i + 1).getPoint_vente()) > 0) {
                    Agences tampon = agences.get(i);
                    Agences tampon2 = agences.get(i + 1);
                    // The four calls swap neighbours at i and i+1 while keeping the list size.
                    // Trace on [A,B]: remove(0) gives [B], add(0,B) gives [B,B], remove(1) gives
                    // [B], add(1,A) gives [B,A].
                    agences.remove(i);
                    agences.add(i, tampon2);
                    agences.remove(i + 1);
                    agences.add(i + 1, tampon);

                    trie = true;
                }
            }
        } while (trie);
    }

    // Client Meditel
    public static void setClientMeditelName(Context context, String nom, String prenom) {
        // Both name parts go through one editor and one apply, so they are stored together and
        // getClientMeditelName never sees only one of them from this call.
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Nom", nom);
        editor.putString("Client_Meditel_Prenom", prenom);
        editor.apply();
    }

    public static void setClientMeditelNameAr(Context context, String nom,
                                              String prenom) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_NomAr", nom);
        editor.putString("Client_Meditel_PrenomAr", prenom);
        editor.apply();
    }


    /**
     * Returns the stored French offer type, or the empty string when the key was never written or
     * holds an empty string.
     */
    public static String getClientMeditelOfferType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        String clientOfferType = settings.getString("Client_Meditel_OfferType", "");
        if (!clientOfferType.equals(""))
            return settings.getString("Client_Meditel_OfferType", "");
        else
            return "";
    }

    /**
     * Chooses the stored offer type by language. "fr" in any case reads the French key; every
     * other language reads the Arabic key. Example: with language "en", the Arabic value is
     * returned if present, otherwise the app name.
     */
    public static String getClientMeditelOfferTypeWidgets(Context context) {
        // Falls back to the app name when no offer type is stored
        String offerType = context.getString(R.string.app_name);
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        // loadLocale also writes the language back and applies it to the resources and the default
        // Locale, so refreshing a widget label changes the locale configuration as well.
        String lang = loadLocale(context);
        if (lang.equalsIgnoreCase("fr")) {
            String clientOfferType = settings.getString("Client_Meditel_OfferType", "");
            if (!clientOfferType.equals(""))
                offerType = settings.getString("Client_Meditel_OfferType", "");
        } else {
            String clientOfferType = settings.getString("Client_Meditel_OfferType_Ar", "");
            if (!clientOfferType.equals(""))
                offerType = settings.getString("Client_Meditel_OfferType_Ar", "");
        }
        return offerType;
    }

    /**
     * Arabic counterpart of getClientMeditelOfferType: the stored value, or the empty string when
     * none is stored.
     */
    public static String getClientMeditelOfferTypeAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        String clientOfferType = settings.getString("Client_Meditel_OfferType_Ar", "");
        if (!clientOfferType.equals(""))
            return settings.getString("Client_Meditel_OfferType_Ar", "");
        else
            return "";
    }

    /**
     * Returns 0 both when nothing is stored and when 0 was stored. The key is read as a long, so
     * it must only be written with putLong.
     */
    public static long getClientMeditelPoints(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        long clientPoints = settings.getLong("Client_Meditel_Points", 0);
        if (clientPoints != 0)
            return settings.getLong("Client_Meditel_Points", 0);
        else
            return 0;
    }

    /**
     * Returns the stored identifier, or the empty string before setClientMeditelUDID has run.
     */
    public static String getClientMeditelUDID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        String clientUDID = settings.getString("Client_Meditel_UDID", "");
        if (!clientUDID.equals(""))
            return settings.getString("Client_Meditel_UDID", "");
        else
            return "";
    }


    /**
     * Joins last name and first name with one space, but only when a last name is stored. Example:
     * last name "X" with no first name returns "X " with a trailing space; a first name alone
     * returns "".
     */
    public static String getClientMeditelNameAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        String clientNamear = settings.getString("Client_Meditel_NomAr", "");
        if (!clientNamear.equals(""))
            return settings.getString("Client_Meditel_NomAr", "") + " " + settings.getString("Client_Meditel_PrenomAr", "");
        return "";

    }

    /**
     * French counterpart with the same rule: the last name decides whether anything is returned,
     * and a missing first name leaves a trailing space.
     */
    public static String getClientMeditelName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        String clientName = settings.getString("Client_Meditel_Nom", "");
        if (!clientName.equals(""))
            return settings.getString("Client_Meditel_Nom", "") + " " + settings.getString("Client_Meditel_Prenom", "");
        return "";
    }

    /**
     * Stores the consumption-tracking type read back by getClientMeditelSuiviConso, which returns
     * the empty string until this is called.
     */
    public static void setClientMeditelSuiviConso(Context context, String type) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Conso", type);
        editor.apply();
    }

    /**
     * Written as a long, which matches the getLong read in getClientMeditelPoints.
     */
    public static void setClientMeditelPoints(Context context, long points) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Client_Meditel_Points", points);
        editor.apply();
    }

    public static void setClientMeditelUDID(Context context, String udid) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_UDID", udid);
        editor.apply();
    }

    /**
     * French offer type, read by getClientMeditelOfferType and, when the language is "fr", by the
     * widget variant.
     */
    public static void setClientMeditelOfferType(Context context, String offerType) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_OfferType", offerType);
        editor.apply();
    }

    /**
     * Arabic offer type, read by the widget variant for every language other than "fr".
     */
    public static void setClientMeditelOfferTypeAr(Context context, String offerType) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_OfferType_Ar", offerType);
        editor.apply();
    }

    public static String getClientMeditelSuiviConso(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Conso", "");
    }

    /**
     * Type and type id are stored under separate keys with separate setters, so callers must
     * update both to keep them matched.
     */
    public static void setClientMeditelType(Context context, String type) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Type", type);
        editor.apply();
    }

    public static String getClientMeditelType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Type", "");
    }

    public static void setClientMeditelTypeId(Context context, String id) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Type_Id", id);
        editor.apply();
    }

    public static String getClientMeditelTypeId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Type_Id", "");
    }

    /**
     * The getter and the setter share the key Client_Meditel_Num_v6. A number stored under any
     * other key is not seen by getClientMeditelNum.
     */
    public static void setClientMeditelNum(Context context, String num) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Num_v6", num);
        editor.apply();
    }

    public static String getClientMeditelNum(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Num_v6", "");
    }

    /**
     * The list is kept as one opaque string. Encoding it and splitting it back apart is up to the
     * callers.
     */
    public static void setClientMeditelListNumbers(Context context, String list) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_List_numbers", list);
        editor.apply();
    }

    /**
     * Returns "-2" until setPosLanguage has run, which lets callers tell "never chosen" apart from
     * any stored value.
     */
    public static String getPosLanguage(Context context) {
        return context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE).getString("pos_langue", "-2");
    }

    public static void setPosLanguage(Context context, String lang) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("pos_langue", lang);
        editor.apply();
    }

    public static String getClientMeditelListNumbers(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_List_numbers", "");
    }

    /**
     * Returns the empty string from getClientMeditelCode until this has run.
     */
    public static void setClientMeditelCode(Context context, String code) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Code", code);
        editor.apply();
    }

    public static String getClientMeditelCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Code", "");
    }

    /**
     * The French and Arabic service lists are stored under separate keys, so a refresh must write
     * both for the two languages to match.
     */
    public static void setClientMeditelServicesOptions(Context context,
                                                       String services) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Services_Options", services);
        editor.apply();
    }

    public static void setClientMeditelServicesOptionsAr(Context context,
                                                         String services) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Services_Options_Ar",
                services);
        editor.apply();
    }

    public static String getClientMeditelServicesOptions(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Services_Options", "");
    }

    public static String getClientMeditelServicesOptionsAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Services_Options_Ar", "");
    }

    /**
     * The product menu, tiles and layout strings are stored raw and defaulted to the empty string;
     * parsing them is left to the callers.
     */
    public static String getClientMeditelProductMenu(Context context) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Product_Menu", "");
    }

    public static void setClientMeditelProductMenu(Context context, String services) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Product_Menu", services);
        editor.apply();
    }

    public static String getClientMeditelTuiles(Context context) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Tuiles", "");
    }

    public static void setClientMeditelTuiles(Context context, String tuiles) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Tuiles", tuiles);
        editor.apply();
    }

    /**
     * Reads the same Client_Meditel_Maquette key that setClientMeditelMaquette writes, despite the
     * shorter method name.
     */
    public static String getClientMaquette(Context context) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Maquette", "");
    }

    public static void setClientMeditelMaquette(Context context, String maquette) {
        SharedPreferences settings = context.getSharedPreferences("meditel_preferences",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Maquette", maquette);
        editor.apply();
    }

    /**
     * The profile id is kept as a string. Its getter returns the empty string when the setter was
     * never called.
     */
    public static void setClientMeditelProfileId(Context context, String profileId) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Profile_Id", profileId);
        editor.apply();
    }

    public static String getClientMeditelProfileId(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Profile_Id", "");
    }

    /**
     * The email and its status are stored independently. Nothing here keeps the status in step
     * when the email changes.
     */
    public static void setClientMeditelEmail(Context context, String email) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Email", email);
        editor.apply();
    }

    public static String getClientMeditelEmail(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Email", "");
    }

    public static void setClientMeditelStatusEmail(Context context, String status) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Status_Email", status);
        editor.apply();
    }

    public static String getClientMeditelStatusEmail(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("Client_Meditel_Status_Email", "");
    }

    /**
     * Always between 0 and 2 when it is changed only by incremetNbrVueDashboard and
     * nbrVueDashboardRAZ, because the increment wraps modulo 3.
     */
    public static long getNbrVueDashboard(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getLong("nbr_vue_dashboard", 0);
    }

    /**
     * The read, add and write steps are not atomic. Values cycle 0→1→2→0: a stored 2 becomes
     * (2+1)%3 = 0.
     */
    public static void incremetNbrVueDashboard(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("nbr_vue_dashboard", (getNbrVueDashboard(context) + 1) % 3);
        editor.apply();
    }

    /**
     * Puts the counter back to 0, so the next increment stores 1.
     */
    public static void nbrVueDashboardRAZ(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("nbr_vue_dashboard", 0);
        editor.apply();
    }

    /**
     * Defaults to false when the flag was never written.
     */
    public static void setClientMeditelHasSuspendedLine(Context context, boolean hasSuspendedLine) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("has_suspended_line", hasSuspendedLine);
        editor.apply();
    }

    public static boolean getClientMeditelHasSuspendedLine(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getBoolean("has_suspended_line", false);
    }

    //Solde
    public static String getClientMeditelSolde(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Solde", "");
    }

    /**
     * Balance strings are stored preformatted, one copy per language and one per dashboard screen.
     * Each of the four keys needs its own setter call.
     */
    public static void setClientMeditelSolde(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Solde", solde);
        editor.apply();
    }

    public static String getClientMeditelSoldeAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Solde_Ar", "");
    }

    public static void setClientMeditelSoldeAr(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Solde_Ar",
                solde);
        editor.apply();
    }

    /**
     * The dashboard balance is kept apart from the main balance key, so the two screens can show
     * different text.
     */
    public static String getClientMeditelSoldeDashboard(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Solde_Dashboard", "");
    }

    public static void setClientMeditelSoldeDashboard(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Solde_Dashboard",
                solde);
        editor.apply();
    }

    public static String getClientMeditelSoldeDashboardAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Solde_Dashboard_Ar", "");
    }

    public static void setClientMeditelSoldeDashboardAr(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Solde_Dashboard_Ar",
                solde);
        editor.apply();
    }

    /**
     * French and Arabic line-type labels use separate keys, and each defaults to the empty string.
     */
    public static String getClientMeditelLineType(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Line_Type", "");
    }

    public static void setClientMeditelLineType(Context context, String lineType) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Line_Type", lineType);
        editor.apply();
    }

    public static String getClientMeditelLineTypeAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Line_Type_Ar", "");
    }

    public static void setClientMeditelLineTypeAr(Context context, String lineType) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Line_Type_Ar", lineType);
        editor.apply();
    }

    //Data
    public static long getClientMeditelDataConsumption(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getLong("Client_Meditel_Data_Consumption", 0);
    }

    /**
     * Consumption, threshold and balance are stored as longs defaulting to 0. Their units are
     * whatever the caller writes, since nothing here converts them.
     */
    public static void setClientMeditelDataConsumption(Context context, long solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Client_Meditel_Data_Consumption", solde);
        editor.apply();
    }

    public static long getClientMeditelDataThreshold(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getLong("Client_Meditel_Data_Threshold", 0);
    }

    public static void setClientMeditelDataThreshold(Context context, long solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Client_Meditel_Data_Threshold", solde);
        editor.apply();
    }

    public static long getClientMeditelDataBalance(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getLong("Client_Meditel_Data_Balance", 0);
    }

    public static void setClientMeditelDataBalance(Context context, long solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Client_Meditel_Data_Balance", solde);
        editor.apply();
    }

    /**
     * The Arabic and French data messages live under separate keys. Callers pick the key that
     * matches the current language.
     */
    public static String getClientMeditelDataMessageAr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Data_MessageAr", "");
    }

    public static void setClientMeditelDataMessageAr(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Data_MessageAr", solde);
        editor.apply();
    }

    public static String getClientMeditelDataMessageFr(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Client_Meditel_Data_MessageFr", "");
    }

    public static void setClientMeditelDataMessageFr(Context context, String solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Client_Meditel_Data_MessageFr", solde);
        editor.apply();
    }

    /**
     * Stored as a long, so any fractional percentage is lost before it reaches this setter.
     */
    public static long getClientMeditelDataSoldeConsumPercent(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getLong("Client_Meditel_Data_SoldeConsumPercent", 0);
    }

    public static void setClientMeditelDataSoldeConsumPercent(Context context, long solde) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("Client_Meditel_Data_SoldeConsumPercent", solde);
        editor.apply();
    }


    // Push Actualite

    public static void setEnablePushActualite(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Active_Push", isEnable);
        editor.apply();
    }

    /**
     * Defaults to true, so news pushes count as enabled until setEnablePushActualite(false) is
     * stored.
     */
    public static boolean getEnablePushActualite(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getBoolean("Active_Push", true);
    }

    public static void setAfficherNom(Context context, boolean isEnable) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Afficher_Nom", isEnable);
        editor.apply();
    }

    /**
     * Defaults to true, so the name is shown until it is explicitly turned off.
     */
    public static boolean getAfficherNom(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getBoolean("Afficher_Nom", true);
    }


    /**
     * The token is stored under the key "Token", which getDeviceToken and getpushActivation both
     * read.
     */
    public static void setDeviceToken(Context context, String token) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("Token", token);
        editor.apply();
    }

    public static String getDeviceToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        // Get Token Stored in Shared Prefs
        return settings.getString("Token", "");
    }

    public static void setVersionCode(Context context, String code) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("version_code", code);
        editor.apply();
    }

    public static String getVersionCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("version_code", "");
    }

    /**
     * Reads the same "Token" key as getDeviceToken, so the two methods always return the same
     * value.
     */
    public static String getpushActivation(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);

        return settings.getString("Token",
                "");
    }

    /**
     * Stores the given string unchanged under Mon_Compte_Last_Update; no date format is checked
     * here.
     */
    public static void setMonCompteLastUpdate(Context context, String email) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(
                "Mon_Compte_Last_Update",
                email);
        editor.apply();
    }

    public static String getMonCompteLastUpdate(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString(
                "Mon_Compte_Last_Update", "");
    }

    /**
     * A null context makes this a no-op. Otherwise it writes the same main-file string as
     * saveSharedPreferences, with the arguments in a different order.
     */
    public static void saveToDefaults(Context view, String key, String value) {
        if (view != null) {

            SharedPreferences settings = view.getSharedPreferences(
                    "meditel_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * Defaults to the empty string, while getFromSharedPreferences defaults to null for the same
     * missing key. A caller's null check depends on which of the two it uses.
     */
    public static String getStringFromDefaults(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }

    /**
     * Parses two-digit day and month, four-digit year, and hours and minutes, using the default
     * locale and time zone. Unparsable text prints a trace and returns null. A new formatter is
     * built on each call because SimpleDateFormat is not thread-safe.
     */
    public static Date dateFromString(String dateString) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Date value = null;
        try {
            value = df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Uses the same pattern as dateFromString, so a formatted date parses back. Minutes are the
     * finest unit, so seconds are dropped on the round trip.
     */
    public static String stringFromDate(Date date) {
        SimpleDateFormat df = new SimpleDateFormat();
        df.applyPattern("dd/MM/yyyy HH:mm");
        return df.format(date);
    }

    /**
     * Turns an eight-digit year-month-day string into the full French month name followed by the
     * year. Input that does not parse prints a trace and returns the empty string.
     */
    public static String getDateConvertFormat(String dateString) {
        SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd", Locale.FRENCH);
        SimpleDateFormat spf2 = new SimpleDateFormat("MMMM yyyy", Locale.FRENCH);
        String result = "";
        try
        {
            result = spf2.format(spf.parse(dateString));
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Returns null, not the empty string, when the key is missing, so callers can tell an absent
     * key from an empty stored value.
     */
    public static String getFromSharedPreferences(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public static void saveSharedPreferences(String key, String value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Writes empty strings instead of removing the keys, so getFromSharedPreferences then returns
     * "" and not null for both.
     */
    public static void removeChoosenBenef(Context context) {
        Utils.saveSharedPreferences("benef_number", "", context);
        Utils.saveSharedPreferences("benef_name", "", context);
    }

    /**
     * Unlike removeChoosenBenef, this deletes the key, so the null-defaulting getter returns null
     * again.
     */
    public static void removeFromSharedPreferences(String key, Context context) {
        SharedPreferences.Editor settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE).edit();
        settings.remove(key).apply();
    }

    /**
     * Kept in its own preferences file, so clearing the main file does not reset it. It reads true
     * until saveSharedPreferencesIsNotFirstLaunch has stored false.
     */
    public static boolean getFromSharedPreferencesIsFirstLaunch(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_first_launch", Context.MODE_PRIVATE);
        return settings.getBoolean("Meditel_is_first_launch", true);
    }

    public static void saveSharedPreferencesIsNotFirstLaunch(Context context) {

        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_first_launch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Meditel_is_first_launch", false);
        editor.apply();
    }

    /**
     * Uses a third file where every never-written key reads as true, so each tutorial flag counts
     * as pending until its key is saved as false.
     */
    public static boolean getFromSharedPreferencesBoolean(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_first_launch_tuto", Context.MODE_PRIVATE);
        return settings.getBoolean(key, true);
    }

    public static void saveSharedPreferencesBoolean(Context context, String key, Boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_first_launch_tuto", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The file-wide "passBase" flag records whether stored strings are Base64. When the flag is
     * absent the raw value is returned; when it is true the value is decoded. decodeBase64 returns
     * its input unchanged if decoding fails.
     */
    public static String getFromSharedPreferencesRememberMe(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_remeber_me", Context.MODE_PRIVATE);
        String value = settings.getString(key, "");
        if (settings.contains("passBase")) {
            boolean isb64 = settings.getBoolean("passBase", false);
            if (isb64) {
                value = decodeBase64(value);
            } else {
                // Reads the same key again, giving the raw stored text when passBase is false.
                value = settings.getString(key, "");
            }
        }
        return value;
    }

    public static boolean getFromSharedPreferencesRememberMeBoolean(String key, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_remeber_me", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    /**
     * Every string saved here is Base64-encoded, and passBase is set true in the same edit. The
     * encoding flag and the stored value are therefore always written together.
     */
    public static void saveSharedPreferencesRememberMe(String key, String value, Context context) {

        // encode pass
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_remeber_me", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        String encodedString = encodeBase64(value);
        editor.putBoolean("passBase", true);
        editor.putString(key, encodedString);

        editor.apply();
    }

    /**
     * Writing false for any key also stores passBase as false. Until a string is saved again,
     * getFromSharedPreferencesRememberMe returns stored strings without decoding them.
     */
    public static void saveSharedPreferencesRememberMeBoolean(String key, boolean value, Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences_remeber_me", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        if (!value)
            editor.putBoolean("passBase", false);
        editor.apply();
    }

    /**
     * Removes only the named key. The passBase flag stays as it was.
     */
    public static void removeFromSharedPreferencesRememberMe(String key, Context context) {
        SharedPreferences.Editor settings = context.getSharedPreferences(
                "meditel_preferences_remeber_me", Context.MODE_PRIVATE).edit();
        settings.remove(key).apply();
    }

    /**
     * Normalises a local mobile number. Trace: "+212 612 345 678" loses its spaces, its prefix
     * becomes "0" giving "0612345678", and that string has ten characters, starts with 0 and
     * parses, so it is returned. Null, wrong length, no leading zero, or non-numeric text all
     * return null.
     */
    public static String numberForserver(String num) {

        if (num == null) {
            return null;
        }

        boolean invalide = num.length() < 10;
        num = num.replaceAll(" ", "");
        if (num.startsWith("+212")) {
            num = num.replace("+212", "0");
        }

        if (num.startsWith("00212")) {
            num = num.replaceAll("00212", "0");
        }

        if (num.length() != 10) {
            invalide = true;
        } else if (!num.startsWith("0")) {
            invalide = true;
        } else {
            // vérifier les caractères numériques
            try {
                String aParserStr = num;
                // The parse only rejects strings with letters or other non-numeric characters; the
                // parsed value is thrown away.
                Double.parseDouble(aParserStr);
            } catch (Exception nfe) {
                invalide = true;
            }
        }

        if (invalide)
            return null;

        return num;
    }

    /**
     * Applies the same normalisation and checks as numberForserver but returns a boolean, with
     * null counting as invalid. Example: "00212612345678" normalises to "0612345678" and is valid.
     */
    public static boolean isNumberValide(String num) {
        boolean invalide;
        if (num == null)
            invalide = true;
        else {
            invalide = num.length() < 10;
            num = num.replaceAll(" ", "");
            if (num.startsWith("+212")) {
                num = num.replace("+212", "0");
            }

            if (num.startsWith("00212")) {
                num = num.replaceAll("00212", "0");
            }

            if (num.length() != 10) {
                invalide = true;
            } else if (!num.startsWith("0")) {
                invalide = true;
            }
            else {
                // vérifier les caractères numériques
                try {
                    String aParserStr = num;
                    Double.parseDouble(aParserStr);
                } catch (Exception nfe) {
                    invalide = true;
                }
            }
        }
        return !invalide;
    }

    /**
     * Hashes the bytes of the string in the platform default charset and returns 32 lowercase hex
     * characters.
     */
    public static String md5(String st) {
        MessageDigest messageDigest = null;
        byte[] digest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(st.getBytes());
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so small
            // bytes keep a leading zero. Example: 0x0a gives 266, then "10a", then "0a".
            hexString.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
        }

        return hexString.toString();
    }

    /**
     * HIDE_NOT_ALWAYS does not close a keyboard that was opened with SHOW_FORCED, as showKeyboard
     * opens it. Errors are swallowed, and with no focused view nothing happens.
     */
    public static void closeKeyBoard(Activity activity) {
        try {
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        catch (Exception e) {

        }

    }

    /**
     * The mobile-apps content is cached as one string under NOS_APPLICATIONS_MOBILES and defaults
     * to the empty string.
     */
    public static String getNosApps(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("NOS_APPLICATIONS_MOBILES", "");
    }

    public static void setNosApps(Context context, String content) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("NOS_APPLICATIONS_MOBILES", content);
        editor.apply();
    }

    /**
     * Returns null until setDialogFirstTime stores "TRUE", so callers test for null to decide
     * whether to show the dialog.
     */
    public static String getDialogFirstTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("DIALOG_FIRST_TIME", null);
    }

    public static void setDialogFirstTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("DIALOG_FIRST_TIME", "TRUE");
        editor.apply();
    }

    /**
     * Reads the language from CommonPrefs, falling back to the device language, then passes it
     * through changeLang, which saves it and applies it. Example: on a fresh install on a French
     * device this returns "fr" and stores "fr".
     */
    public static String loadLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString("Language", Locale.getDefault().getLanguage());
        changeLang(context, language);
        return language;
    }

    /**
     * Behaves the same as the Context overload. Java picks this overload at compile time when the
     * argument's static type is Activity.
     */
    public static String loadLocale(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
        String language = prefs.getString("Language", Locale.getDefault().getLanguage());
        changeLang(context, language);
        return language;
    }

    public static void saveLocale(Context context, String lang) {
        SharedPreferences.Editor editor = context.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE).edit();
        editor.putString("Language", lang);
        editor.apply();
    }

    /**
     * An empty code returns without any change. Otherwise the code is saved and applied to this
     * context's resources. Locale.setDefault also changes the process-wide default that
     * dateFromString and the other formatters without an explicit locale rely on.
     */
    public static void changeLang(Context context, String lang) {
        if (lang.equalsIgnoreCase(""))
            return;
        Locale myLocale = new Locale(lang);
        saveLocale(context, lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config, context.getResources()
                .getDisplayMetrics());
    }

    /**
     * Increments the badge count and returns the value, counter starts at 0
     */
    public static int incrementShortCutBadgeCountAndGetIt(Context context) {
        SharedPreferences.Editor settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE).edit();
        int count = getShortCutBadgeCount(context) + 1;
        settings.putInt("short_cut_badge_count", count).apply();
        return count;
    }

    public static int getShortCutBadgeCount(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getInt("short_cut_badge_count", 0);
    }

    /**
     * After this reset the next increment returns 1.
     */
    public static void shortCutBadgeCountRAZ(Context context) {
        SharedPreferences.Editor settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE).edit();
        settings.putInt("short_cut_badge_count", 0).apply();
    }

    /**
     * The payment history is stored as a single string; its format belongs to the caller.
     */
    public static void setHistoriquePayerAutresFactures(Context context, String historique) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("payer_autres_factures_historique", historique);
        editor.apply();
    }


    public static String getHistoriquePayerAutresFactures(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("payer_autres_factures_historique", "");
    }

    /**
     * isGuestMode reads the same key and returns false until this sets it.
     */
    public static void setGuestMode(Context context, boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isGuestMode", value);
        editor.apply();
    }

    public static void setWidget(Context context, String widget) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("widget", widget);
        editor.apply();
    }

    /**
     * Returns null, not the empty string, before setWidget has run.
     */
    public static String getWidget(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getString("widget", null);
    }
    public static boolean isGuestMode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                "meditel_preferences", Context.MODE_PRIVATE);
        return settings.getBoolean("isGuestMode", false);
    }

    /**
     * Reads versionCode from the package info of the app's own package.
     */
    public static int getVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.versionCode;
    }

    /**
     * Uses the system-wide display metrics and truncates the result. Example: density 2.75 and 10
     * dp give 27.5, so 27 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    /**
     * Maps an action name to the fragment that opens it. Most names match ignoring case, and the
     * first matching branch wins. Unknown actions are logged as analytics events named after the
     * action. The method returns null for unknown actions, for the branch that starts an activity
     * directly, and for some internPar combinations, so callers must handle null.
     */
    public static Fragment manageActionInternExtern(String action, Context context, List<String> internPar) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        String lang;
        // Any language other than "ar" is reported to analytics as "Fr".
        if (loadLocale(context).equals("ar"))
            lang = "Ar";
        else
            lang = "Fr";

        bundle.putString("Langue", "" + lang);

        if ("mes_facture".equalsIgnoreCase(action)) {
            fragment = new FacturesFragment();
        } else if ("migration_plan_tarifaire".equalsIgnoreCase(action)) {
            // The plan and the number go only into the analytics bundle, and the number is left
            // out in guest mode. The fragment gets its own bundle with the number.
            bundle.putString("plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
            if (!Utils.isGuestMode(context)) {
                bundle.putString("MSISDN", "" + ClientMeditel.sharedInstance().getmNumTel());
            }
            Utils.trackEvent(context,
                    "clic_acc\u00e9der_changer_mon_offre", bundle);

            fragment = new MonOffreModifyStep1Fragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("msisdn", "" + ClientMeditel.sharedInstance().getmNumTel());
            fragment.setArguments(bundle1);

        } else if ("mon_num_gratuit".equalsIgnoreCase(action)) {
            fragment = new MonNumPrefGratuitFragment();
        } else if ("mes_pass".equalsIgnoreCase(action)
                || "mes_pass_30_jours".equalsIgnoreCase(action)
                || "mes_pass_b2b".equalsIgnoreCase(action)) {
            // All three pass actions open the same fragment with isPass set to true.
            fragment = new MesOptionsFragments2();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isPass", true);
            fragment.setArguments(bundle1);
        } else if ("promotions_en_cours".equalsIgnoreCase(action)) {
            fragment = new PromotionFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isForFriend", false);
            bundle1.putBoolean("isFromPromo", true);
            bundle1.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
            fragment.setArguments(bundle1);
        } else if ("mes_services".equalsIgnoreCase(action)) {
            fragment = new MesServicesFragment();
        } else if ("paygo".equalsIgnoreCase(action)) {
            fragment = new PayAsYouGoFragment();
        } else if ("mon_bonus".equalsIgnoreCase(action)) {
            fragment = new MonBonusFragment();
        } else if ("mes_avantages".equalsIgnoreCase(action)) {
            // The Cineday check is a case-sensitive match on the whole entry against every entry
            // of internPar.
            fragment = internPar.contains("Cineday") ? new CineDayFragment() : new MesAvantagesFragment();
            Utils.trackEvent(context, "Mes_avantages", bundle);
        } else if ("mes_cadeaux".equals(action)) {
            // Uses exact equals, so only the all-lowercase "mes_cadeaux" lands here. Other casings
            // reach the "Mes_cadeaux" branch, which looks at internPar.
            fragment = new FidelisationFragment();
        } else if ("roaming".equalsIgnoreCase(action)) {
            fragment = new RoamingFragment();
        } else if ("service_depannage".equalsIgnoreCase(action)) {
            fragment = new ServiceDepannageStep1Fragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("status_depannage_extra", 501);
            fragment.setArguments(bundle1);
        } else if ("sim_bloque".equalsIgnoreCase(action)) {
            fragment = new CodePUKStep1Fragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("status_depannage_extra", 203);
            fragment.setArguments(bundle1);
        } else if ("tombola".equalsIgnoreCase(action)) {
            fragment = new TombolaAlaRechargeFragment();
        } else if ("mon_solde".equalsIgnoreCase(action)) {
            fragment = new MonSoldeFragment();
        } else if ("cadeau_vendredi".equalsIgnoreCase(action)) {
            fragment = new CadeauVendrediGoldFragment();
            Utils.trackEvent(context,
                    "clic_pour_acc\u00e9der_\u00e0_mon_cadeau", bundle);
        } else if ("recharger".equalsIgnoreCase(action)) {
            // Segment and number go only to analytics. RechargerFragment is returned without
            // arguments.
            fragment = new RechargerFragment();
            bundle.putString("segment",ClientMeditel.sharedInstance().getmAbonnement());
            bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            bundle.putString("plan_tarifaire", "");
            Utils.trackEvent(context, "Recharge_acc\u00e9der_rubrique", bundle);
        } else if ("MaTonalite".equalsIgnoreCase(action)) {
            // Opens the same fragment as "rbt", but only "rbt" logs the ma_tonalite event.
            fragment = new RBTFragment();
        } else if ("MesServices".equalsIgnoreCase(action)) {
            // With a non-empty internPar, only a first entry of "MaTonalite" gives a fragment.
            // Example: ["Autre"] returns null. MesServicesFragment is used only when internPar is
            // null or empty.
            if (internPar != null && !internPar.isEmpty()) {
                String s = internPar.get(0);
                if (s.equalsIgnoreCase("MaTonalite")) {
                    fragment = new RBTFragment();
                }
            } else {
                fragment = new MesServicesFragment();
            }
        } else if ("Assistance".equalsIgnoreCase(action)) {
            fragment = new AssistanceFragment();

        } else if ("Mes_cadeaux".equalsIgnoreCase(action)) {
            // The first entry picks the gift screen. For the cinema entry and for any other entry,
            // a second entry equal to "Cineday" gives CineDayFragment, any other second entry
            // gives null, and no second entry gives MesAvantagesFragment. Example:
            // ["Cadeau_cinema","Autre"] returns null.
            if (internPar != null && !internPar.isEmpty()) {
                String s = internPar.get(0);
                if (s.equalsIgnoreCase("cadeau_du_vendredi")) {
                    fragment = new CadeauVendrediGoldFragment();
                } else if (s.equalsIgnoreCase("cadeau_anniversaire")) {
                    fragment = new CadeauAnniversaireFragment();
                } else if (s.equalsIgnoreCase("Cadeau_cinema")) {
                    if (internPar.size() > 1) {
                        String ss = internPar.get(1);
                        if (ss.equalsIgnoreCase("Cineday")) {
                            fragment = new CineDayFragment();
                        }
                    } else {
                        fragment = new MesAvantagesFragment();
                    }
                } else {
                    // Follows exactly the same second-entry rule as the Cadeau_cinema branch.
                    if (internPar.size() > 1) {
                        String ss = internPar.get(1);
                        if (ss.equalsIgnoreCase("Cineday")) {
                            fragment = new CineDayFragment();
                        }
                    } else {
                        fragment = new MesAvantagesFragment();
                    }
                }
            } else {
                fragment = new FidelisationFragment();
            }
        } else if ("actualites".equalsIgnoreCase(action)) {
            fragment = new ActualitesFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putBoolean("isFromOrangeMerci", true);
            fragment.setArguments(bundle1);
        } else if ("gold".equalsIgnoreCase(action)) {
            fragment = new MonProgrammeGoldFragment();
            Utils.trackEvent(context,
                    "clic_en_savoir_plus_rubrique_gold", bundle);
        } else if ("cadeau_anniversaire".equalsIgnoreCase(action)) {
            fragment = new CadeauAnniversaireFragment();
            bundle.putString("Plan_tarifaire", "" + ClientMeditel.sharedInstance().getmTypeOffre());
            Utils.trackEvent(context,
                    "Clic_sur_cadeau_anniversaire", bundle);
        } else if ("animations".equalsIgnoreCase(action)) {
            //language
            String animationLang = "fr";

            // Works out the language again in lowercase for this event, while the shared bundle
            // uses "Ar" or "Fr".
            if (Utils.loadLocale(context).equals("ar")) {
                animationLang = "ar";
            } else {
                animationLang = "fr";
            }
            Bundle bund = new Bundle();
            bund.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
            bund.putString("Langue", "" + animationLang);
            Utils.trackEvent(context,
                    "acc\u00e9der_rubrique_smartphone", bund);
            fragment = new AnimationSmartPhoneFragment();
        } else if ("gerer_ligne".equalsIgnoreCase(action)) {
            fragment = new FragmentGererMaLigne();
        } else if ("rbt".equalsIgnoreCase(action)) {
            // Puts the same Langue value the bundle already holds, so the logged bundle does not
            // change.
            bundle.putString("Langue", "" + lang);
            Utils.trackEvent(context, "ma_tonalite", bundle);
            fragment = new RBTFragment();
        } else if ("cloud".equalsIgnoreCase(action)) {
            fragment = new MonCloudFragment();
        } else if ("mon_partage".equalsIgnoreCase(action)) {
            fragment = new ShareCellularDataFragment();
            Bundle bund = new Bundle();
            bund.putString("Segment", "" + ClientMeditel.sharedInstance().getmAbonnement());
            bund.putString("Langue", "" + lang);
            Utils.trackEvent(context,
                    "acc\u00e9der_rubrique_partage_data", bund);
        }
        else if ("wallet".equalsIgnoreCase(action)) {
            // Analytics get the segment and the number; the fragment itself is returned without
            // arguments.
            fragment = new WalletFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());

            bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
            bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            bundle.putString("plan_tarifaire", "");
            Utils.trackEvent(context, "wallet_acc\u00e9der_rubrique", bundle);
        }
        else if ("wallet_transfer_balance".equalsIgnoreCase(action) || action.equalsIgnoreCase("Transfert_Wallet")) {
            fragment = new WalletTransferFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putString("numTelClient", ClientMeditel.sharedInstance().getmNumTel());
        }
        else if ("recharge_yo".equalsIgnoreCase(action) || "Recharge_Z".equalsIgnoreCase(action)) {
            // Both Z recharge names open the same dashboard and log the same event.
            fragment = new YoDashboardFragment();

            bundle.putString("segment", ClientMeditel.sharedInstance().getmAbonnement());
            bundle.putString("msisdn", ClientMeditel.sharedInstance().getmNumTel());
            bundle.putString("plan_tarifaire", "");
            Utils.trackEvent(context, "Recharge_Z_acc\u00e9der_rubrique", bundle);
        } else if (action.equalsIgnoreCase("offre_carrefour")) {
            try {
                // Starts an activity directly, and the method then returns null. A failed start is
                // only logged.
                context.startActivity(new Intent(context, CarrefourActivity.class));
            } catch (Exception ex) {
                Log.d(Utils.class.getSimpleName(), ex.getMessage());
            }
        } else
            Utils.trackEvent(context, action, bundle);
        return fragment;
    }

    /**
     * Scans the array for an object whose "action" matches the name, ignoring case. A null array
     * gives false. Any exception, for instance an entry that is not an object or one without an
     * "action" key, ends the whole scan with false.
     */
    private static Boolean isValidNavigate(JSONArray navigate, String name) {
        try {
            if (navigate == null)
                return false;
            for (int i = 0; i < navigate.length(); i++) {
                JSONObject n = navigate.optJSONObject(i);
                String s = n.getString("action");
                if (s.equalsIgnoreCase(name)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Requires a fully established connection, so a network that is still connecting gives false,
     * unlike isOnline. A missing connectivity service also gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } else return false;
    }

    /**
     * Uses a pattern that includes seconds, unlike dateFromString. Text that fails to parse is
     * ignored silently, and the calendar keeps the current time.
     */
    public static Calendar getCalendarFromString(String date) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            cal.setTime(sdf.parse(date));
        } catch (ParseException ex) {
        }
        return cal;
    }

    /**
     * Opens the system chooser with a plain-text send intent titled with text_share. The full
     * shared text is written to the debug log first.
     */
    public static void shareContent(Context context, String content) {
        Log.d("Utils", String.format("Sharing content: %s", content));
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.text_share)));
    }

    /**
     * Builds a payload holding the issue time and the client identifier with any "SSO-" removed.
     * It signs the payload with HS512 under a typ JWT header, then puts the token in place of
     * every "{token}" in the URL. The token is built even when the URL has no placeholder.
     */
    public static String generateURLByJWT(String url) {
        String msisdn = ClientMeditel.sharedInstance().getmUdid().replace("SSO-", "");
        // Date.getTime gives milliseconds, so iat is a millisecond count and not the seconds usual
        // for JWT claims.
        long iat = (new Date()).getTime();
        // JWT signé contenant le token du client et la date d'émission
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("iat", iat);
            jsonObject.put("token", msisdn);
        } catch (JSONException e) {
        }
        String jwt_payload = jsonObject.toString();

        HashMap<String, Object> headerClaims = new HashMap<String, Object>();
        headerClaims.put("typ", "JWT");
        String jwt = Jwts.builder().signWith(SignatureAlgorithm.HS512, "JWT_SECRET_PLACEHOLDER")

                .setPayload(jwt_payload)

                .setHeader(headerClaims)

                .compact();

        url = url.replace("{token}", jwt);
        return url;
    }

    public static Fragment handelExternalActions(Context context, String url, String target) {
        url = generateURLByJWT(url);
        // Target "0" opens the URL in an external app through ACTION_VIEW. Any other target,
        // including null, opens it inside the app.
        if ("0".equals(target)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return null;
        } else {
            // A fragment is returned only below API 15; the caller must then display it. On newer
            // versions a Custom Tab is launched and null is returned.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                return InAppWebView.newInstance(url);
            else {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                // Methods to configure the custom tab
                // For example, setToolbarColor takes in an ARGB integer, but we can also use
                // resources to load a color from our application
                builder.setToolbarColor(ContextCompat.getColor(context, R.color.black));
                // Once the builder is configured, calling build() constructs the Custom Tabs Intent.
                CustomTabsIntent customTabsIntent = builder.build();
                // And finally, call launchUrl() to launch a Custom Tab for a given URL.
                customTabsIntent.launchUrl(context, Uri.parse(url));
                return null;
            }
        }
    }

    /**
     * Copies every bundle value into a string map with String.valueOf, so null values become
     * "null" for Flurry. Firebase receives the original bundle.
     */
    public static void trackEvent(final Context context, final String name, final Bundle bundle) {
        HashMap<String, String> params = new HashMap<>();
        for (String key : bundle.keySet()) {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        trackEvent(context, name, params, bundle);
    }

    /**
     * The application context must be OrangeApp, or the cast throws. The Flurry user id is set on
     * every call that happens while a Firebase user is present.
     */
    public static void trackEvent(final Context context, final String name, final HashMap<String, String> params, Bundle bundle) {
        com.flurry.android.FlurryAgent.logEvent(name, params);
        if (((OrangeApp)context.getApplicationContext()).mFirebaseUser != null)
            com.flurry.android.FlurryAgent.setUserId(((OrangeApp) context.getApplicationContext()).mFirebaseUser.getUid());

        // Firebase Event
        ((OrangeApp) context.getApplicationContext()).getFireBaseAnalyticsInstance().logEvent(name, bundle);
    }

    /**
     * Builds the same string map as trackEvent's bundle overload, so view and event parameters are
     * converted the same way.
     */
    public static void trackView(final Context context, final String name, final Bundle bundle) {
        HashMap<String, String> params = new HashMap<>();
        for (String key : bundle.keySet())
        {
            params.put(key, String.valueOf(bundle.get(key)));
        }
        trackView(context, name, params, bundle);
    }

    /**
     * Flurry gets the name prefixed with "page_", for example "page_accueil". Firebase only
     * records the screen name, and that cast needs an Activity context. The params map is not sent
     * to Firebase.
     */
    public static void trackView(final Context context, final String name, final HashMap<String, String> params, Bundle bundle) {

        com.flurry.android.FlurryAgent.logEvent("page_"+name, params);
        if (((OrangeApp)(context.getApplicationContext())).mFirebaseUser != null)
            com.flurry.android.FlurryAgent.setUserId(((OrangeApp) context.getApplicationContext()).mFirebaseUser.getUid());

        // Firebase
        ((OrangeApp) context.getApplicationContext()).getFireBaseAnalyticsInstance()
                .setCurrentScreen((Activity) context, name, null);
    }

    /**
     * Returns true when the number is invalid, the opposite sense of isNumberValide. Spaces and
     * dashes are removed before the same prefix and length checks, but characters are not checked
     * for digits. Example: "06-12-34-56-78" gives false. An empty string gives true.
     */
    public static boolean isNotValidPhoneNumber(String num) {
        num = num.replace(" ", "");
        if (num.length() != 0){
            num = num.replace("-", "");
            boolean invalide = num.replace(" ", "").length() < 10;
            num = num.replaceAll(" ", "");
            if (num.startsWith("+212")) {
                num = num.replace("+212", "0");
            }

            if (num.startsWith("00212")) {
                num = num.replaceAll("00212", "0");
            }

            if (num.length() != 10) {
                invalide = true;
            } else if (!num.startsWith("0")) {
                invalide = true;
            }

            return invalide;
        }else
            return true;
    }

    /**
     * Turns a leading +212 or 00212 into 0, then strips every non-digit if the original had any.
     * Example: "+212 612 345 678" becomes "0 612 345 678" and then "0612345678".
     */
    public static String digitifyPhoneNumber(String phoneNumber) {
        String result = phoneNumber;
        if (phoneNumber.startsWith("+212")) {
            result = phoneNumber.replace("+212", "0");
        } else if (phoneNumber.startsWith("00212")) {
            result = phoneNumber.replaceAll("00212", "0");
        }
        if(!phoneNumber.matches("^[0-9]+$")) {
            result = result.replaceAll("[^\\d]", "");
        }
        return result;
    }

    /**
     * The context must be MenuActivity. The layout is passed to the menu fragment's click handler
     * only if a fragment with MenuFragment.TAG exists; otherwise nothing happens.
     */
    public static void setSettingsAction(Context context, LinearLayout layout) {
        MenuActivity menuA = (MenuActivity) context;
        Fragment menuFragment = menuA.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG);
        if (menuFragment != null) {
            ((MenuFragment)menuFragment).onClickAction(layout);
        }
    }

    /**
     * Divides by 1024 until the value drops below 1024, counting the steps to index
     * Constants.UNIT_BYTE. Above index 2 one decimal is kept; otherwise the value is truncated.
     * Example: 1610612736 bytes gives 1.5 at index 3, shown as "1.5" with factor 1. 1536 bytes
     * gives index 1, shown as "1".
     */
    public static UnitVolume convertByteFunction(Context context, long bytes) {
        double result = bytes;
        int i = 0;
        while (result >= 1024) {
            result /= 1024;
            i++;
        }
        String displayString;
        if (i > 2)
            displayString = String.format(Locale.ENGLISH, "%.1f", result);
        else
            displayString = ((int) result) + "";
        displayString = displayString.replace(",", ".");
        // Removes a ".0" tail from one-decimal output. Example: 5368709120 bytes gives "5.0",
        // which becomes "5".
        displayString = displayString.replace(".0", "");
        UnitVolume volume = new UnitVolume(displayString, bytes, Constants.UNIT_BYTE.get(i));
        volume.setMultiplyFactor((int) result);
        return volume;
    }

    /**
     * Groups the first ten characters in pairs, so "0612345678" becomes "06 12 34 56 78". Null or
     * empty input falls back to the client's number. Shorter input stops at the first missing
     * character: "0612" gives "06 12 ". Characters after the tenth are dropped.
     */
    public static String formatClientPhoneNumber(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        if (phoneNumber == null || phoneNumber.isEmpty())
        {
            phoneNumber = ClientMeditel.sharedInstance().getmNumTel();
        }
        try {
            sb.append(phoneNumber.charAt(0));
            sb.append(phoneNumber.charAt(1));
            sb.append(" ");
            sb.append(phoneNumber.charAt(2));
            sb.append(phoneNumber.charAt(3));
            sb.append(" ");
            sb.append(phoneNumber.charAt(4));
            sb.append(phoneNumber.charAt(5));
            sb.append(" ");
            sb.append(phoneNumber.charAt(6));
            sb.append(phoneNumber.charAt(7));
            sb.append(" ");
            sb.append(phoneNumber.charAt(8));
            sb.append(phoneNumber.charAt(9));
        } catch (Exception ex) {
            Log.e(Utils.class.getSimpleName(), ex.getMessage());
        }
        return sb.toString();
    }

    /**
     * Formats with the US locale, so the decimal separator is always a dot. Example: 2.345 with
     * "data" gives "2.3 Go", and 4.5 with "sms" rounds half up to "5 SMS". Zero, negative values
     * and unknown types give the empty string.
     */
    public static String createConversionLabel(double value, String type)
    {
        String displayValue = "";
        NumberFormat numberFormat = NumberFormat.getInstance(new Locale("en", "US"));
        if (value > 0) {
            switch (type) {
                case "voice":
                    displayValue = (String.format(Locale.US, "%.1f", value) + " h");
                    break;
                case "dh":
                    displayValue = (String.format(Locale.US, "%.1f", value) + " h");
                    break;
                case "data":
                    displayValue = (String.format(Locale.US, "%.1f", value) + " Go");
                    break;
                case "sms":
                    displayValue = ((int) Math.round(value) + " SMS");
                    break;
                default:
                    break;
            }
        }
        return displayValue;
    }

    /**
     * Null stays null and "" stays "". Otherwise the first character is upper-cased using the
     * default locale, which changeLang can alter, and the rest is left as it is. Example: "abc"
     * gives "Abc".
     */
    public static String capitalizeFirstLetter(String input) {
        String result = "";
        if (input != null) {
            try {
                if (input.length() != 0) {
                    if (input.length() == 1) {
                        result = input.substring(0, 1).toUpperCase();
                    } else {
                        result = input.substring(0, 1).toUpperCase() + input.substring(1);
                    }
                }
                else {
                    result = input;
                }
            }
            catch (Exception e) {
                Log.e(Utils.class.getSimpleName(), e.getMessage());
            }
        }
        else {
            result = input;
        }
        return result;
    }

    /**
     * Uses the activity's display metrics through TypedValue, so the result stays a float and is
     * not truncated.
     */
    public static float convertDpToPx(Activity c, float dp) {
        Resources r = c.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        return px;
    }

    /**
     * Scales by densityDpi over the 160 baseline. Example: 480 dpi gives a factor of 3, so 10 dp
     * is 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel with the same factor: at 480 dpi, 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Encodes the bytes of the string in the platform default charset. Base64.DEFAULT wraps lines
     * and adds a trailing newline, which decodeBase64 accepts.
     */
    public static String encodeBase64(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
    }

    /**
     * When decoding throws, the input is returned unchanged, so a caller cannot tell decoded text
     * from a raw value that failed to decode.
     */
    public static String decodeBase64(String value) {
        try {
            value = new String(Base64.decode(value, Base64.DEFAULT));
        } catch (Exception e) {
            Log.d("Base64Decoder", e.getMessage());
        }
        return value;
    }

    public static void switchProdDev(Boolean isDebug) {
    }

    /**
     * Pops one back-stack entry if there is any. Otherwise it asks MenuActivity to show a new
     * account fragment, clearing the back stack as requested. popBackStack is asynchronous, so the
     * previous screen appears only after the call returns. Errors, including a non-MenuActivity
     * context, are only logged.
     */
    public static void backToDashboard(FragmentActivity context, boolean isClearBackStack) {
        try {
            if (context.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                context.getSupportFragmentManager().popBackStack();
            } else {
                MenuActivity menuA = (MenuActivity) context;
                MonCompteFragment monCompteFragment = MonCompteFragment.newInstance("false");

                menuA.switchContent(monCompteFragment, false, isClearBackStack);
            }
        }
        catch (Exception e) {
            Log.d(Utils.class.getSimpleName(), e.getMessage());
        }
    }

    public static double truncateLongDecimals(double value) {
        return value;
    }

}
