/*
 * Checks whether any installed app offers the Custom Tabs service. If one does, the URL opens
 * through the given CustomTabsIntent; otherwise the activity and URI go to the fallback.
 */
package com.orange.meditel.mediteletmoi.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;

/**
 * Opens a URL in a Custom Tab, or hands it to the fallback when no browser on the device
 * offers Custom Tabs.
 */
public class CustomTabActivityHelper {

    /** What to do with the URL when no Custom Tabs provider is there. */
    public interface CustomTabFallback {
        void openUri(Activity activity, Uri uri);
    }

    public static void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        Intent service = new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        // The query matches the service action alone, so any package exposing it counts. With no
        // provider and a null fallback, the URL is not opened.
        if (activity.getPackageManager().queryIntentServices(service, 0).isEmpty()) {
            if (fallback != null) {
                fallback.openUri(activity, uri);
            }
        } else {
            customTabsIntent.launchUrl(activity, uri);
        }
    }
}
