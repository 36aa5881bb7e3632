/*
 * Handles an incoming SMS broadcast by decoding the first PDU and checking its sender against a
 * number kept in shared preferences. On a match it reduces the body to its digits and passes them
 * to attemptVerification on whichever supported step-two screen Utils.mFragment currently holds.
 */
package com.orange.meditel.mediteletmoi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.orange.meditel.mediteletmoi.fragments.credentials.forgotten.ForgottenPasswordStep2;
import com.orange.meditel.mediteletmoi.fragments.credentials.modify.ModifyPasswordStep2;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionStep2Fragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.addline.AddNewLineStep2Fragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String number = Utils.getFromSharedPreferences("incoming_sms_number", context);
        // Default sender number of the verification SMS
        if (number == null) {
            number = "0612345678";
        }

        final Bundle bundle = intent.getExtras();
        // Only the first PDU is read, so later parts of a multipart message are not used.
        Object[] smsextras = (Object[]) bundle.get("pdus");
        SmsMessage shortMessage = SmsMessage.createFromPdu((byte[]) smsextras[0]);
        String sendernumber = shortMessage.getOriginatingAddress();
        Log.i("OrangeMessageReceiver", "" + shortMessage.toString());

        // This is a substring match, so any originating address that includes the stored number,
        // such as one with extra leading digits, is accepted.
        if (sendernumber.contains(number)) {
            // Keep only the digits of the body, i.e. the verification code
            String mResult = shortMessage.getMessageBody().replaceAll("\\D+", "");
            // The digits are joined, so a body like "Code: 48-21." yields "4821".
            Log.d("OrangeMessageReceiver", "mFragment:" + Utils.mFragment);
            // Utils.mFragment is static state shared with the screens; when it is null or of
            // another type, the code is dropped.
            if (Utils.mFragment != null) {
                if (Utils.mFragment instanceof InscriptionStep2Fragment) {
                    ((InscriptionStep2Fragment) Utils.mFragment).attemptVerification(mResult);
                } else if (Utils.mFragment instanceof AddNewLineStep2Fragment) {
                    ((AddNewLineStep2Fragment) Utils.mFragment).attemptVerification(mResult);
                } else if (Utils.mFragment instanceof ForgottenPasswordStep2) {
                    ((ForgottenPasswordStep2) Utils.mFragment).attemptVerification(mResult);
                } else if (Utils.mFragment instanceof ModifyPasswordStep2) {
                    ((ModifyPasswordStep2) Utils.mFragment).attemptVerification(mResult);
                }
            }

        }
    }
}
