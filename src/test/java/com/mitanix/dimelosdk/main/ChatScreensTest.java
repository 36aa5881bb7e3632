package com.mitanix.dimelosdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.chat2.ChatConfig;
import app.interop.HexUtils;
import backend.Backend;

// The chat is started by intent from its host; the host's Application (OrangeApp) is not needed for it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatScreensTest {

    @Before
    public void startServer() {
        // the SDK keeps its configuration in statics; each test configures it from its intent
        ChatConfig.instance = null;
        Backend.start();
    }

    /** The intent a host app starts the chat with (the extras its screens read). */
    static Intent chatIntent(Class<?> screen, boolean threads) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("mitanix_api_key", "cle-api");
        intent.putExtra("mitanix_api_secret", Backend.start().data("chat").get("api_secret").getAsString());
        intent.putExtra("mitanix_domain_name", "api");
        intent.putExtra("mitanix_host_name", "api.example");
        intent.putExtra("mitanix_user_identifier", "0612345678");
        intent.putExtra("mitanix_user_name", "Client");
        intent.putExtra("mitanix_jwt", jwt("{\"userId\":\"0612345678\",\"userName\":\"Client\"}"));
        intent.putExtra("rc_threadEnabled", threads);
        return intent;
    }

    /** The token the host app signs for its user with the chat's API secret. */
    static String jwt(String claims) {
        try {
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            String signed = base64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(HexUtils.decode(Backend.start().data("chat").get("api_secret").getAsString()), "HmacSHA256"));
            return signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void threadsListShowsTheServersConversations() throws Exception {
        ThreadsListActivity activity = Robolectric.buildActivity(ThreadsListActivity.class, chatIntent(ThreadsListActivity.class, true)).setup().get();
        RecyclerView list = activity.findViewById(2131296977);

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        com.google.gson.JsonArray threads = Backend.start().data("chat").getAsJsonObject("users").getAsJsonObject("0612345678").getAsJsonArray("threads");
        com.google.gson.JsonArray messages = threads.get(0).getAsJsonObject().getAsJsonArray("messages");
        assertEquals(threads.size(), list.getAdapter().getItemCount());
        String lastText = messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString();
        assertTrue(texts(laidOut(list)), texts(list).contains(lastText));
    }

    @Test
    public void sentTextShowsWithItsTimeAndTheServersReply() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false)).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        ((EditText) activity.findViewById(2131296507)).setText("Ma facture est-elle payée ?");
        activity.findViewById(2131296508).performClick();
        waitFor(() -> texts(laidOut(list)).contains("Merci Client"));

        String shown = texts(laidOut(list));
        assertTrue(shown, shown.contains("Ma facture est-elle payée ?"));
        assertTrue(shown, shown.contains("nous avons bien reçu votre message : « Ma facture est-elle payée ? »"));
        String sentAt = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        assertTrue(shown, shown.contains(sentAt));
    }

    static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return list;
    }
}
