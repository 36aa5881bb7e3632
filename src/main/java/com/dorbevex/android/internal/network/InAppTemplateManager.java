/*
 * Maps campaign ids to on-disk locations for in-app templates: a zip under an "in" folder and an
 * extracted folder under an "out" folder, both inside the app's external cache. init must run
 * first to set the shared static folder fields; before it, those fields are null and java.io.File
 * resolves the names as relative paths. isReadyForDisplay and getIndexUrl both point at index.html
 * inside the same extracted folder that getOutFolder returns.
 */
package com.dorbevex.android.internal.network;

import android.content.Context;
import android.util.Log;

import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;

import java.io.File;

public class InAppTemplateManager {

    private static final String IN_FOLDER = "fa_in";
    private static final String OUT_FOLDER = "fa_out";

    private static File inFile;
    private static File outFile;

    public static void init(Context ctx) {
        // getExternalCacheDir can return null when external storage is unavailable, in which case
        // the folder is built as a relative path.
        inFile = new File(ctx.getExternalCacheDir(), IN_FOLDER);
        if (!inFile.exists())
            inFile.mkdirs();

        outFile = new File(ctx.getExternalCacheDir(), OUT_FOLDER);
        if (!outFile.exists())
            outFile.mkdirs();

        Log.d("IN_APP_CAMPAIGN", "INDEX OUTPUT :" + outFile.getAbsolutePath());
    }


    public static String getIndexUrl(String campaignId) {
        // Same index.html path that isReadyForDisplay checks, turned into a file URL for loading.
        return "file://" + getOutFolder(campaignId).getAbsolutePath() + "/index.html";
    }


    public static boolean isReadyForDisplay(Campaign campaign) {

        // Campaigns of other types have no template on disk, so they count as ready straight away.
        if (!(campaign instanceof InAppCampaign))
            return true;

        File outFolder = getOutFolder(campaign.getIdentifier());



        if (!outFolder.exists())
            return false;

        // The folder alone is not enough; extraction must have produced index.html at its top
        // level.
        File indexFile = new File(outFolder.getAbsolutePath() + "/index.html");
        if(!indexFile.exists())
            return false;

        return true;
    }

    public static void deleteCampaignViewed(String campaignId) {
    }


    private static String getSafeFileName(String campaignId) {
        // Replaces every character outside letters, digits and the listed symbols with an
        // underscore, e.g. "camp/7 a" becomes "camp_7_a"; ids differing only in replaced
        // characters share one name.
        return campaignId.replaceAll("[^a-zA-Z0-9-_\\.]", "_");
    }

    public static File getZipFile(String campaignId) {
        // Zip and extracted folder use the same sanitized name, so a campaign's two locations stay
        // paired.
        return new File(inFile, getSafeFileName(campaignId) + ".zip");
    }

    public static File getOutFolder(String campaignId) {
        return new File(outFile, getSafeFileName(campaignId));
    }
}
