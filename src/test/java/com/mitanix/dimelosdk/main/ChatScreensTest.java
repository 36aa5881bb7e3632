/*
 * Exercises the chat SDK's screens under Robolectric against a local test backend whose "chat"
 * data holds the API secret and each user's threads and messages. Each test builds an activity
 * from chatIntent, which carries the extras the screens read and a token signed with that secret.
 * The test then alternates waitFor with checks on the list's bound rows, the started activities or
 * the backend's data. waitFor is needed because answers arrive from work on other threads, while
 * Robolectric's main looper only runs when idled. Rows are read through lastRows, which binds them
 * itself, rather than from the laid-out list.
 */
package com.mitanix.dimelosdk.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.RemoteInput;
import android.content.Context;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    @Before
    public void startServer() {
        // the SDK keeps its configuration in statics; each test configures it from its intent
        ChatConfig.instance = null;
        // Every other call to Backend.start() reads or seeds chat data, and the tests expect all
        // of them to see the same data; the user seeded in a later test relies on this.
        Backend.start();
    }

    /** The intent a host app starts the chat with (the extras its screens read). */
    static Intent chatIntent(Class<?> screen, boolean threads, String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("mitanix_api_key", "cle-api");
        // The secret comes from the backend's data, so tokens signed with it, here or by the SDK,
        // match the backend's secret.
        intent.putExtra("mitanix_api_secret", Backend.start().data("chat").get("api_secret").getAsString());
        intent.putExtra("mitanix_domain_name", "api");
        intent.putExtra("mitanix_host_name", "api.example");
        intent.putExtra("mitanix_user_identifier", user);
        intent.putExtra("mitanix_user_name", "Client");
        // The token's claims repeat the user identifier and name given in the extras above.
        intent.putExtra("mitanix_jwt", jwt("{\"userId\":\"" + user + "\",\"userName\":\"Client\"}"));
        // The threads-list tests pass true; every ChatActivity test passes false.
        intent.putExtra("rc_threadEnabled", threads);
        return intent;
    }

    /** The token the host app signs for its user with the chat's API secret. */
    static String jwt(String claims) {
        try {
            // JWT segments are base64url without padding, so this one encoder serves header,
            // claims and signature alike.
            Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
            String signed = base64.encodeToString("{\"typ\":\"JWT\",\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8))
                    + "." + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA256");
            // The backend keeps the secret as hex; decoding it gives the raw HMAC key bytes.
            mac.init(new SecretKeySpec(HexUtils.decode(Backend.start().data("chat").get("api_secret").getAsString()), "HmacSHA256"));
            // The signature is the HMAC-SHA256 of header.claims; US-ASCII is enough because both
            // segments are base64url text.
            return signed + "." + base64.encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.US_ASCII)));
        } catch (Exception e) {
            // Wrapping the checked exceptions lets chatIntent call this without declaring them.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper and the network run until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of idling plus a 50 ms sleep give the 10 s bound. Work on other threads
        // progresses during the sleep, and the next idle runs the callbacks it posted to the main
        // thread.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A final idle runs what arrived during the last sleep. waitFor never fails on timeout, so
        // the caller's assertion is what reports it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String texts(View view) {
        // A TextView ends the recursion, which also covers EditText and Button because they extend
        // it; each text is followed by a newline.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Group children are visited depth-first and in order; other views add nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    @Test
    public void threadsListShowsTheServersConversations() throws Exception {
        ThreadsListActivity activity = Robolectric.buildActivity(ThreadsListActivity.class, chatIntent(ThreadsListActivity.class, true, "0612345678")).setup().get();
        RecyclerView list = activity.findViewById(2131296977);

        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        com.google.gson.JsonArray threads = Backend.start().data("chat").getAsJsonObject("users").getAsJsonObject("0612345678").getAsJsonArray("threads");
        com.google.gson.JsonArray messages = threads.get(0).getAsJsonObject().getAsJsonArray("messages");
        // Expects one row per thread the backend holds for this user.
        assertEquals(threads.size(), list.getAdapter().getItemCount());
        // The last message of the first thread must appear somewhere in the list's rows.
        String lastText = messages.get(messages.size() - 1).getAsJsonObject().get("text").getAsString();
        // measure and layout make the RecyclerView create and bind child views, which texts then
        // reads; without them the list has no children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(texts(list), texts(list).contains(lastText));
    }

    @Test
    public void backFromAConversationReturnsToTheThreadsList() throws Exception {
        ThreadsListActivity activity = Robolectric.buildActivity(ThreadsListActivity.class, chatIntent(ThreadsListActivity.class, true, "0612345678")).setup().get();
        RecyclerView list = activity.findViewById(2131296977);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Clicking the first row opens its conversation, which the activity shows as a fragment
        // under this tag.
        list.getChildAt(0).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment") != null);

        // Back must pop the conversation fragment without finishing the activity, and leave the
        // threads fragment visible.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment"));
        assertTrue(activity.threadFragment.isVisible());
    }

    @Test
    public void sentTextShowsWithItsTimeAndTheServersReply() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000001")).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null);

        ((EditText) activity.findViewById(2131296507)).setText("Ma facture est-elle payée ?");
        activity.findViewById(2131296508).performClick();
        // Waits until the backend's answer shows in the last two rows, which hold the sent text
        // and the reply.
        waitFor(() -> texts(lastRows(list, 2)).contains("nous avons bien reçu"));

        String shown = texts(lastRows(list, 2));
        assertTrue(shown, shown.contains("Ma facture est-elle payée ?"));
        assertTrue(shown, shown.contains("Merci Client, nous avons bien reçu votre message : « Ma facture est-elle payée ? »"));
        // The current moment, formatted as a short time, is what the row is expected to show.
        String sentAt = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date());
        assertTrue(shown, shown.contains(sentAt));
        // delivered: no retry icon on it; the reply, within five minutes of it, shares its time
        ViewGroup rows = (ViewGroup) lastRows(list, 2);
        // getChildAt(0) is the sent message and getChildAt(1) the reply, in lastRows order.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_map_icon).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_status_layout).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_status_layout).getVisibility());
    }

    /** The rows of the list's last messages as the list binds them. */
    static View lastRows(RecyclerView list, int count) {
        // Creates and binds fresh view holders outside the list's own layout, so rows are
        // available whatever is on screen.
        RecyclerView.Adapter adapter = list.getAdapter();
        android.widget.LinearLayout rows = new android.widget.LinearLayout(list.getContext());
        // Math.max starts at zero when count exceeds the item count, which then gives all items.
        for (int i = Math.max(0, adapter.getItemCount() - count); i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // All rows go into one LinearLayout, so texts and findViewById search them together;
            // findViewById returns the first match in row order.
            rows.addView(row.itemView);
        }
        return rows;
    }

    /** The device's gallery as the picker answers: one picked image, with its file path. */
    public static final class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test sets the file before
         * the picker queries.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the URI and the selection: the answer is always one row with _ID 1 and DATA set
         * to the file's path.
         */
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{1, picture.getPath()});
            return cursor;
        }
        /**
         * Opens the same file read-only whatever mode is asked.
         */
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * insert, delete and update change nothing in this gallery.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void imageFromTheGallerySendsAndItsAttachmentOpens() throws Exception {
        // Writes a real 40 by 30 JPEG to disk, so the width the viewer finally shows can be
        // checked against it.
        Gallery.picture = File.createTempFile("photo", ".jpg");
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(Gallery.picture)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registers the provider under the authority that the picked URI below uses.
        Robolectric.setupContentProvider(Gallery.class, "chat.test.gallery");
        // The attachment flow runs with the storage permission already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000002")).setup().get();
        RecyclerView list = chat.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null);

        // attachment menu, then its gallery button: the picker activity asks the gallery for an image
        chat.findViewById(2131296505).performClick();
        chat.findViewById(2131296591).performClick();
        // The chat starts the picker activity. Robolectric only records it, so the test builds the
        // picker from that intent.
        Intent pickerIntent = shadowOf(chat).getNextStartedActivity();
        ActivityController<StartAndValidateAttachmentProvider> picker = Robolectric.buildActivity(StartAndValidateAttachmentProvider.class, pickerIntent).setup();
        Intent pick = shadowOf(picker.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the picker's pick request with the provider's image URI.
        shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://chat.test.gallery/images/1")));
        // The picker's own result is handed back to the chat as the answer to its request.
        shadowOf(chat).receiveResult(pickerIntent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        // Waits for the backend's reply to the attachment in the last row.
        waitFor(() -> texts(lastRows(list, 1)).contains("pièce jointe (1)"));
        assertTrue(texts(lastRows(list, 1)), texts(lastRows(list, 1)).contains("Merci, nous avons bien reçu votre pièce jointe (1)."));

        // the sent image, tapped in the list, opens in the attachment viewer, fetched from the server
        View sent = lastRows(list, 2);
        // The sent image row sits just before the reply among the two rows.
        ViewGroup sentRow = (ViewGroup) ((ViewGroup) sent).getChildAt(0);
        assertEquals(View.VISIBLE, sentRow.findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_flipper).getVisibility());
        sentRow.findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_image).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(AttachmentActivity.class.getName(), opened.getComponent().getClassName());
        AttachmentActivity viewer = Robolectric.buildActivity(AttachmentActivity.class, opened).setup().get();
        // sharedImage is set once the viewer has fetched the image.
        waitFor(() -> viewer.sharedImage != null);
        // Child 1 of the flipper is expected on display once the image is loaded.
        assertEquals(1, ((ViewFlipper) viewer.findViewById(com.mitanix.dimelosdk.R.id.viewFlipper)).getDisplayedChild());
        // 40 is the width of the bitmap written at the start, so the fetched image is the one that
        // was sent.
        assertEquals(40, viewer.sharedImage.bitmap.getWidth());
    }

    @Test
    public void attachmentMenuLeavesTheScrollDownButtonHidden() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000008")).setup().get();
        RecyclerView list = chat.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null);

        chat.findViewById(2131296505).performClick();
        // Opening the attachment menu must leave this view hidden.
        assertEquals(View.GONE, chat.findViewById(2131296762).getVisibility());
    }

    @Test
    public void replyFromTheNotificationIsSentAndClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posts a notification under id 7 beforehand, so the receiver has one to clear.
        notifications.notify(7, new Notification.Builder(app, "chat").setContentText("Conseiller : Bonjour").build());
        // The receiver's intent carries the same extras a chat screen gets.
        Intent reply = chatIntent(ReplyBroadcastReceiver.class, false, "0600000003");
        Bundle typed = new Bundle();
        typed.putString("KEY_INLINE_REPLY", "Merci, c'est réglé");
        // addResultsToIntent stores the typed text where RemoteInput.getResultsFromIntent looks
        // for it, under KEY_INLINE_REPLY.
        RemoteInput.addResultsToIntent(new RemoteInput[]{new RemoteInput.Builder("KEY_INLINE_REPLY").build()}, reply, typed);

        // The receiver is called directly, with no broadcast sent.
        new ReplyBroadcastReceiver().onReceive(app, reply);
        waitFor(() -> shadowOf(notifications).getAllNotifications().isEmpty());

        // The user's whole backend entry, as text, must contain the reply.
        String conversation = Backend.start().data("chat").getAsJsonObject("users").getAsJsonObject("0600000003").toString();
        assertTrue(conversation, conversation.contains("Merci, c'est réglé"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void closedConversationHidesTheInputAndARefusedSendOffersItsRetry() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000009")).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        // Once the messages are loaded, the view checked next is expected hidden.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, activity.findViewById(2131296506).getVisibility());

        // a send that reaches the closed conversation anyway is refused: the message waits for a retry
        ((EditText) activity.findViewById(2131296507)).setText("Encore une question");
        activity.findViewById(2131296508).performClick();
        // The refused message stays in the list as its last row.
        waitFor(() -> lastRows(list, 1).findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_map_icon).getVisibility() == View.VISIBLE);
        View sent = lastRows(list, 1);
        assertTrue(texts(sent), texts(sent).contains("Encore une question"));
        assertEquals(View.VISIBLE, sent.findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_map_icon).getVisibility());
    }

    @Test
    public void secretWithoutTokenSignsForTheGivenUser() throws Exception {
        // the host app gives the API secret and its user, no token: the SDK signs one for that user
        Intent intent = chatIntent(ChatActivity.class, false, "0600000005");
        // A null extra stands for a missing token, so the SDK must sign one with the secret.
        intent.putExtra("mitanix_jwt", (String) null);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null);

        ((EditText) activity.findViewById(2131296507)).setText("Bonjour");
        activity.findViewById(2131296508).performClick();
        waitFor(() -> texts(lastRows(list, 1)).contains("nous avons bien reçu"));

        assertTrue(texts(lastRows(list, 1)), texts(lastRows(list, 1)).contains("Merci Client, nous avons bien reçu votre message : « Bonjour »."));
        // The backend has an entry for this user, so the token the SDK signed was accepted for
        // that user.
        assertTrue(Backend.start().data("chat").getAsJsonObject("users").has("0600000005"));
    }

    @Test
    public void attachmentWithoutContentTypeShowsAsADownload() throws Exception {
        // Seeds a user whose only message has an attachment with a file name and a length but no
        // content type, before the chat loads it.
        Backend.start().data("chat").getAsJsonObject("users").add("0600000004", com.google.gson.JsonParser.parseString(
                "{\"threads\":[{\"uuid\":\"a1b2c3d4-0000-4000-8000-000000000004\",\"agent_name\":\"Conseiller\",\"closed\":false,\"messages\":["
                + "{\"uuid\":\"m-0401\",\"sender\":\"agent\",\"userName\":\"Conseiller\",\"text\":\"Voici votre relevé.\",\"date\":1765700000,"
                + "\"attachments\":[{\"uuid\":\"f-0401\",\"filename\":\"releve\",\"length\":2048}]}]}]}"));
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000004")).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        View row = lastRows(list, 1);
        assertTrue(texts(row), texts(row).contains("Voici votre relevé.") && texts(row).contains("releve"));
        // Without a content type the row offers the file as a download.
        assertEquals(View.VISIBLE, row.findViewById(com.mitanix.dimelosdk.R.id.dmx_chat_download_container).getVisibility());
    }

    @Test
    public void carouselCardWithAnImageAfterOneWithoutShowsIt() throws Exception {
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, chatIntent(ChatActivity.class, false, "0600000007")).setup().get();
        RecyclerView list = activity.findViewById(2131296699);
        waitFor(() -> list.getAdapter() != null);
        // The image attachment that the second card refers to by its uuid.
        app.chat.Attachment image = new app.chat.Attachment();
        image.uuid = "img-1";
        image.contentType = "image/png";
        image.dataUrl = "https://api.example/1.0/attachments/img-1";
        image.imageSize = new int[]{400, 200};
        app.chat.StructuredMessage first = new app.chat.StructuredMessage();
        first.title = "Forfait";
        app.chat.StructuredMessage second = new app.chat.StructuredMessage();
        // first has no attachment, so the second card is one that follows a card without an image.
        second.title = "Pass Internet";
        second.attachmentUuid = "img-1";
        app.chat.ChatMessage carousel = new app.chat.ChatMessage(null, false, "", null, null, null, "agent");
        carousel.action = new app.core.data.ContactStoreHolder(0);
        carousel.action.value = "carousel";
        carousel.action.payload = new java.util.ArrayList<>(java.util.Arrays.asList(first, second));
        carousel.structuredAttachments = new app.chat.AttachmentList(new java.util.ArrayList<>(java.util.Arrays.asList(image)));

        // Builds and binds the carousel row's holder directly rather than through the list.
        app.chat2.ImageViewHolder row = (app.chat2.ImageViewHolder) list.getAdapter().createViewHolder(list, 5);
        row.bind(carousel, 0);
        // A cards-list holder of view type 0 is bound at position 1, the second card.
        RecyclerView.ViewHolder card = row.cards.getAdapter().createViewHolder(row.cards, 0);
        row.cards.getAdapter().bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, ((app.chat2.TextViewHolder) card).imageSpace.getVisibility());
    }

    @Test
    public void noTokenAndAnEmptySecretCloseTheChat() {
        Intent intent = chatIntent(ChatActivity.class, false, "0600000006");
        intent.putExtra("mitanix_jwt", (String) null);
        intent.putExtra("mitanix_api_secret", "");
        // With neither a token nor a usable secret, the activity finishes during setup.
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
