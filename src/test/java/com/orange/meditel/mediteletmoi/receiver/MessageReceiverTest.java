/*
 * Robolectric test that an incoming SMS broadcast reaches MessageReceiver and its code fills the
 * registration step-2 screen. pdu() builds a GSM SMS-DELIVER PDU by hand: a sender encoded as
 * swapped semi-octets, and the text packed seven bits per character.
 */
package com.orange.meditel.mediteletmoi.receiver;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.orange.meditel.mediteletmoi.AppDriver;
import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.activity.MenuActivity;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.inscription.InscriptionStep2Fragment;
import com.orange.meditel.mediteletmoi.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    /** A GSM SMS-DELIVER PDU (7-bit text) from this sender. */
    static byte[] pdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00); // no SMSC
        out.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes.
        out.write(sender.length());
        out.write(0x81); // national number
        // Two digits go in each byte, the second digit in the high nibble. An odd count is padded
        // with 0xF; for example "0612" gives the bytes 0x60 and 0x21.
        for (int i = 0; i < sender.length(); i += 2) {
            int lo = sender.charAt(i) - '0';
            int hi = i + 1 < sender.length() ? sender.charAt(i + 1) - '0' : 0xF;
            out.write(hi << 4 | lo);
        }
        out.write(0x00); // protocol
        out.write(0x00); // 7-bit alphabet
        out.write(new byte[]{0x62, 0x21, 0x41, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // For the 7-bit alphabet, the user-data length counts characters (septets), not bytes.
        out.write(text.length());
        // Each character's seven bits are appended after the bits already held, lowest first, and
        // whole bytes are written out as they fill. Eight characters therefore pack into seven
        // bytes.
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Bits left over at the end are written as one last, partly filled byte.
        if (bits > 0) out.write(acc & 0xFF);
        return out.toByteArray();
    }

    /** The verification SMS's code goes to the registration screen being shown. */
    @Test
    public void smsCodeReachesTheRegistrationScreen() throws Exception {
        AppDriver app = AppDriver.launch(MenuActivity.class, new Intent());
        // The app first shows the login screen, and step 2 is switched in only after that.
        app.until(() -> app.content() instanceof ConnexionFragment);
        InscriptionStep2Fragment step2 = new InscriptionStep2Fragment();
        android.os.Bundle args = new android.os.Bundle();
        args.putString("msisdn", "0611111111");
        args.putString("token", "t");
        step2.setArguments(args);
        // The step-2 fragment is put into content_frame the way the app switches screens, and the
        // test waits until it is the shown content.
        Utils.switchFragment((MenuActivity) app.current, step2, InscriptionStep2Fragment.class.toString(), R.id.content_frame, true, false, false);
        app.until(() -> app.content() instanceof InscriptionStep2Fragment);

        // The explicit class makes the broadcast reach MessageReceiver, with the PDU in the "pdus"
        // extra and the 3GPP format.
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED").setClass(app.current, MessageReceiver.class);
        sms.putExtra("pdus", new Object[]{pdu("0612345678", "Votre code : 4821")});
        sms.putExtra("format", "3gpp");
        app.current.sendBroadcast(sms);
        // Idling the main looper runs the receiver and any UI updates it posts before the code
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4821", ((TextView) step2.getView().findViewById(R.id.code)).getText().toString());
    }
}
