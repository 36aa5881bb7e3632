/*
 * Shows one stored campaign as a native AlertDialog, picked by the database id passed in the
 * launching intent. onCreate reads the id and the database, onPostResume loads the campaign once,
 * builds the dialog that fits its type and logs the display, and onPause hides the dialog. An
 * evaluation campaign chains dialogs: the positive or negative answer replaces the first dialog
 * with a second one, and the positive path can open the store rating page. Every exit goes through
 * the overridden finish, which logs the dismissal, and the field dialog always holds the dialog
 * created last.
 */
package com.dorbevex.android.internal.activities;

import android.R;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.ClassicCampaign;
import com.dorbevex.android.internal.object.campaigns.EvaluationCampaign;
import com.dorbevex.android.internal.storage.Database;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.view.NativeInAppView;

import java.lang.reflect.Field;

/**
 * Activity displaying a classic popup, notifying a user that a campaign just happened.
 * There are two kinds of popups, those are displayed through the campaign type as a result.
 * Those are the classic dialog, and the evaluation dialog.
 */
public class DialogActivity extends FaBaseActivity {

    /**
     * Log tag for errors; it is the DorbeVex class name, not this class.
     */
    private static final String TAG = DorbeVex.class.getName();
    /**
     * Key shared by getIntent, which writes the id, and onCreate, which reads it.
     */
    private static final String EXTRA_CAMPAIGN_DATABASE_ID = "EXTRA_CAMPAIGN_DATABASE_ID";

    /**
     * Popup's implementation of android UI
     */
    public AlertDialog dialog;

    /**
     * Stays 0 when the intent has no extras, and getLong also gives 0 when the key is absent.
     */
    private long campaignDatabaseId;
    private Database database;
    /**
     * Null until the first onPostResume loads it; onPostResume and finish both use it to tell
     * whether loading has happened.
     */
    private Campaign campaign;

    /**
     * Returns the proper intent to start this Activity, forwarding some extras.
     * @param context context of the application call
     * @param campaignDatabaseId database id of the campaign that is currently launched
     *
     * @return an intent to pass to {@link android.content.Context#startActivity(android.content.Intent)}
     */
    public static Intent getIntent(final Context context, final long campaignDatabaseId) {
        Ln.d("IN_APP_CAMPAIGN", "Dialog Activity #getIntent   ");
        Intent popupActivityIntent = new Intent(context, DialogActivity.class);
        popupActivityIntent.putExtra(EXTRA_CAMPAIGN_DATABASE_ID, campaignDatabaseId);
        return popupActivityIntent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The theme is looked up by reflection; if that fails, the error is logged and the
            // default theme stays.
            setTheme(getHoloDialogTheme());
        } catch (final Exception e) {
            Ln.e(TAG, "cannot set app theme", e);
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            campaignDatabaseId = extras.getLong(EXTRA_CAMPAIGN_DATABASE_ID);
        }
        // Kept for the lookup in onPostResume.
        database = Hub.getDatabase();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissed here so the dialog does not outlive the window; onPostResume shows it again.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Loaded on the first resume only; later resumes show the current dialog again without
        // logging the display event again.
        if (campaign != null) {
            if (dialog != null) {
                dialog.show();
            }
            return;
        }
        // If the id is unknown, the activity finishes with campaign still null, so finish logs no
        // dismissal.
        campaign = database.getCampaign(campaignDatabaseId);
        if (campaign == null) {
            Ln.e(TAG, "No campaign for id : " + campaignDatabaseId);
            finish();
            return;
        }
        handleCampaign(campaign);
        logDialogAction("FALogNameInAppDisplayed", new Details(campaign.getIdentifier()));
    }

    private void handleCampaign(Campaign campaign) {
        Ln.d("IN_APP_CAMPAIGN", "Dialog Activity #handleCampaign   " + campaign.getCampaignType().name() );
        // Other campaign types get no dialog; the display is still logged and the activity stays
        // open with nothing shown.
        if (campaign instanceof ClassicCampaign) {
            launchDialog((ClassicCampaign) campaign);
        } else if (campaign instanceof EvaluationCampaign) {
            launchDialog((EvaluationCampaign) campaign);
        }
    }

    private void launchDialog(ClassicCampaign classicCampaign) {
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setTitle(classicCampaign.getTitle());
        // The view draws the whole campaign body; the builder adds no buttons, so the back key
        // mapping is the builder's only way to close it.
        NativeInAppView inAppView = new NativeInAppView(DialogActivity.this, classicCampaign);
        builder.setView(inAppView);
        mapBackButtonToDismiss(builder);
        dialog = builder.create();
        dialog.show();
    }

    private void logDialogAction(final String action, final Details details) {
        // 3 is the campaign log type
        Hub.getLogManager().log(3, action, details);
    }

    private void launchDialog(final EvaluationCampaign evaluationCampaign) {
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setTitle(evaluationCampaign.getGlobalTitle());
        builder.setMessage(evaluationCampaign.getGlobalContents());
        builder.setNeutralButton(evaluationCampaign.getGlobalDismiss(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // An AlertDialog button closes its dialog on click, so the second dialog built by
        // displayPositiveButton replaces this one, and the field dialog then points to it.
        builder.setPositiveButton(evaluationCampaign.getGlobalPos(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logDialogAction("FALogNameInAppEvaluationPosPressed", new Details(evaluationCampaign.getIdentifier()));
                displayPositiveButton(evaluationCampaign);
            }
        });
        // Same replacement as the positive button, but the next dialog is displayNegativeButton's.
        builder.setNegativeButton(evaluationCampaign.getGlobalNeg(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logDialogAction("FALogNameInAppEvaluationNegPressed", new Details(evaluationCampaign.getIdentifier()));
                displayNegativeButton(evaluationCampaign);
            }
        });
        mapBackButtonToDismiss(builder);
        dialog = builder.create();
        dialog.show();
    }

    private void displayPositiveButton(final EvaluationCampaign evaluationCampaign) {
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setTitle(evaluationCampaign.getPosTitle());
        builder.setMessage(evaluationCampaign.getPosContents());
        builder.setNeutralButton(evaluationCampaign.getPosDismiss(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // Logs the rate press, opens the store page for this app, then finishes, which logs the
        // dismissal too.
        builder.setPositiveButton(evaluationCampaign.getPosRate(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logDialogAction("FALogNameInAppEvaluationRatePressed", new Details(evaluationCampaign.getIdentifier()));
                startStoreRatePage();
                finish();
            }
        });
        mapBackButtonToDismiss(builder);
        dialog = builder.create();
        dialog.show();
    }

    private void displayNegativeButton(final EvaluationCampaign evaluationCampaign) {
        AlertDialog.Builder builder = getDialogBuilder();
        builder.setTitle(evaluationCampaign.getNegTitle());
        builder.setMessage(evaluationCampaign.getNegContents());
        builder.setNeutralButton(evaluationCampaign.getNegDismiss(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // The negative follow-up dialog offers only the dismiss button.
        mapBackButtonToDismiss(builder);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Make the user able to dismiss the popup using the back key
     * @param builder
     */
    private void mapBackButtonToDismiss(final AlertDialog.Builder builder) {
        // Not cancelable, so back and outside taps do not close the dialog quietly; the key
        // listener handles back itself, so finish runs and the dismissal is logged.
        builder.setCancelable(false);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        // The dismissal is logged only when a campaign was loaded.
        if (campaign != null) {
            logDialogAction("FALogNameInAppDismissed", new Details(campaign.getIdentifier()));
        }
        // Closes the current dialog so its window does not outlive the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.finish();
    }

    private void startStoreRatePage() {
        // The rating page is opened for this app's own package name.
        String appPackage = getPackageName();
        try {
            // start by trying the market:// scheme
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackage)));

        } catch (ActivityNotFoundException e) {
            // fall back to play store website if market:// scheme cannot be handled
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackage)));

        }
    }

    private AlertDialog.Builder getDialogBuilder() {
        return new AlertDialog.Builder(this);
    }

    private int getHoloDialogTheme() throws NoSuchFieldException, IllegalAccessException {
        // Reads the int value of android.R.style.Theme_Holo_Light_Panel by field name;
        // NoSuchFieldException or IllegalAccessException goes up to the catch in onCreate.
        Field themeField = R.style.class.getDeclaredField("Theme_Holo_Light_Panel");
        return (Integer) (themeField.get(null));
    }

}
