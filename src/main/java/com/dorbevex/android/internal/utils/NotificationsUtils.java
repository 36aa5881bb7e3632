/*
 * Tells whether the app may post notifications by asking AppOpsManager.checkOpNoThrow about the
 * OP_POST_NOTIFICATION operation. Both are hidden from the public SDK, so they are reached by
 * reflection.
 */
package com.dorbevex.android.internal.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Silences lint about AppOpsManager, which was added in API 19.
 */
@SuppressLint("NewApi")
public class NotificationsUtils {

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    /**
     * Reads the operation code from the static field; get ignores its argument for static fields.
     * It then compares the mode reported for this uid and package with MODE_ALLOWED. Any failure
     * returns true, such as an older platform or a changed hidden API, so an unknown state counts
     * as enabled.
     */
    public static boolean isNotificationEnabled(Context context) {
        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(
                    CHECK_OP_NO_THROW,
                    Integer.TYPE,
                    Integer.TYPE,
                    String.class);

            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Throwable ignored) {
            return true;
        }
    }
}
