/*
 * Routes lifecycle events from the owner to SmsVerificationHelper's observer methods: ON_START
 * calls onLifecycleStarted, ON_STOP calls onLifecycleStopped and ON_DESTROY calls
 * onLifecycleDestroyed, and any other event does nothing. Calls flagged onAny return at once,
 * since the helper has no any-event handler. When a MethodCallsLogger is supplied, each method
 * runs only if the logger approves its name with call type 1.
 */
package com.orange.meditel.mediteletmoi.utils.jk.sms_verification;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class SmsVerificationHelper_LifecycleAdapter implements GeneratedAdapter {
    final SmsVerificationHelper mReceiver;

    SmsVerificationHelper_LifecycleAdapter(SmsVerificationHelper receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny)
            return;

        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onLifecycleStarted", 1)) {
                mReceiver.onLifecycleStarted();
            }
            return;
        } else if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onLifecycleStopped", 1)) {
                mReceiver.onLifecycleStopped();
            }
            return;
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onLifecycleDestroyed", 1)) {
                mReceiver.onLifecycleDestroyed();
            }
            return;
        }
    }
}
