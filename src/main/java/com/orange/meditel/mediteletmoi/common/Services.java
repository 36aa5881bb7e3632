/*
 * Session teardown. TraitDisconnect inspects a server reply; when its header code is 331 it
 * records the message in Data and calls DisconnectApp. DisconnectApp clears the stored
 * preferences, reinitialises the user, refreshes the widgets and routes to the login screen.
 */
package com.orange.meditel.mediteletmoi.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.data.Data;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/** Ends the user's session: on logout, and when the server answers 331 (session expired). */
public class Services {

    /**
     * Forgets the line's session and account data (the language stays) and shows the login
     * screen: in the menu activity when it is the caller, else in a new one.
     */
    public static void DisconnectApp(Context context) {
        context.getSharedPreferences("meditel_preferences", Context.MODE_PRIVATE).edit().clear().apply();
        // Written after the clear so the clear cannot remove it.
        Utils.saveSharedPreferences("PREF_IS_DISCONNECTED", "true", context);
        ClientMeditel.sharedInstance();
        ClientMeditel.initUser(context);
        Utils.updateAllWidgets(context);
        if (context instanceof MenuActivity) {
            ((MenuActivity) context).showConnexion();
        } else {
            Intent intent = new Intent(context, MenuActivity.class);
            // NEW_TASK lets a non-Activity context start the activity. CLEAR_TASK drops the back
            // stack, so Back cannot return to screens of the ended session.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Handles an answer whose header code is 331 (session expired): keeps its message for the
     * login screen and disconnects. Returns whether it did.
     */
    public static boolean TraitDisconnect(Context context, String json) {
        try {
            // A reply without a header object, or with any other code, is left to the caller and
            // yields false.
            JSONObject header = new JSONObject(json).optJSONObject("header");
            if (header != null && "331".equals(header.optString("code"))) {
                // Set before DisconnectApp so the message is already in place when the login
                // screen is shown.
                Data.SessionExpired = true;
                Data.SessionExpiredMessage = header.optString("message");
                DisconnectApp(context);
                return true;
            }
        } catch (JSONException e) {
            // A body that does not parse as a JSON object is treated as not expired.
            return false;
        }
        return false;
    }
}
