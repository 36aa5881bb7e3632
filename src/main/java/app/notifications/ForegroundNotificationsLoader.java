/*
 * Coroutine body that reads the foreground-notifications flag: invoke builds a fresh copy through
 * e with the given continuation and runs i with Unit.a, and i returns the stored boolean.
 */
package app.notifications;

import android.content.Context;

import com.urbanairship.push.PushMessage;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ForegroundNotificationsLoader extends cf.i_2 implements Function2 {
    public final Context context;

    public final AppSettings prefs;
    public final PushMessage message;

    public ForegroundNotificationsLoader(PushMessage message, Context context, AppSettings prefs, af.a_2 continuation) {
        super(2, continuation);
        this.message = message;
        this.context = context;
        this.prefs = prefs;
    }

    @Override
    public final af.a_2 e(af.a_2 continuation, Object obj) {
        return new ForegroundNotificationsLoader(message, context, prefs, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ForegroundNotificationsLoader) e((af.a_2) obj2, obj)).i(Unit.a);
    }

    @Override
    public final Object i(Object $result) {
        J7.T3_2.b($result);
        // This also throws Xe.j_2(0) when INSTANCE is null, since instanceof is false for null.
        if (!(MessageSubscriber.INSTANCE instanceof MessageSubscriber)) {
            throw new Xe.j_2(0);
        }
        // Calling getClass on field m throws NullPointerException if m is null, before any
        // preference is read.
        com.google.android.gms.internal.mlkit_vision_face_bundled.F_2.a(context).m.getClass();
        AppSettings appSettings = prefs;
        // The key "FOREGROUND_NOTIFICATIONS" is read with defaultForegroundNotifications as the
        // default value, and the boolean is boxed as the result.
        return appSettings.getPreferences().getBoolean("FOREGROUND_NOTIFICATIONS", appSettings.defaultForegroundNotifications);
    }
}
