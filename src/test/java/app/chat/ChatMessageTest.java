/*
 * Robolectric tests of chat pieces: a user message built from a picked image and its JSON round
 * trip, the icon a received attachment gets from its content type, the check on a token's issue
 * time, and how ApiError reads a server's error body.
 */
package app.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.Base64;

import app.chat2.ApiError;
import app.interop.StringUtils;
import app.media.BitmapData;

import com.mitanix.dimelosdk.R;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {

    /** A picked image becomes one re-encoded attachment of a user message, which the local JSON keeps. */
    @Test
    public void pickedImageIsAttachedAndSurvivesJson() throws Exception {
        // A 40×30 bitmap is PNG-encoded; PNG is lossless, so the quality value 100 has no effect.
        Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Seconds, like message.date, which must fall at most 5 seconds after this.
        long before = System.currentTimeMillis() / 1000;

        ChatMessage message = new ChatMessage("t1", "Bonjour", new BitmapData(picked, png.toByteArray()), "file:/sdcard/p.png", null);

        assertTrue(message.isUserSender() && message.hasImageAttachment);
        assertTrue(message.date >= before && message.date <= before + 5);
        Attachment attachment = (Attachment) message.attachments.items.get(0);
        assertEquals("image/png", attachment.contentType);
        // The "file:" scheme is removed: "file:/sdcard/p.png" is kept as "/sdcard/p.png".
        assertEquals("/sdcard/p.png", attachment.localImagePath);
        // Width then height, taken from the picked 40×30 bitmap.
        assertArrayEquals(new int[]{40, 30}, attachment.imageSize);

        JSONObject json = message.toJson();
        // Rebuilding the attachment from its JSON must keep the same bytes; read back this way it
        // gets the download icon.
        Attachment back = new Attachment(json.getJSONArray("attachments").getJSONObject(0));
        assertArrayEquals(attachment.data, back.data);
        assertEquals(R.drawable.icon_attachment_download, back.iconResId);
        assertEquals("Bonjour", json.getString("text"));
    }

    /** Received attachments get their icon from the content type. */
    @Test
    public void attachmentIconFollowsContentType() throws Exception {
        assertEquals(R.drawable.icon_pdf, new Attachment(new JSONObject("{\"contentType\":\"application/pdf\"}")).iconResId);
        assertEquals(R.drawable.icon_movie, new Attachment(new JSONObject("{\"contentType\":\"video/mp4\"}")).iconResId);
        assertEquals(R.drawable.icon_xls, new Attachment(new JSONObject("{\"contentType\":\"application/excel\"}")).iconResId);
    }

    /** A token issued in the past is refused, one issued now or later passes; server errors are read from JSON. */
    @Test
    public void tokenIssueTimeAndServerErrors() {
        assertFalse(StringUtils.hasValidIssuedAt(jwt(System.currentTimeMillis() / 1000 - 3600)));
        assertTrue(StringUtils.hasValidIssuedAt(jwt(System.currentTimeMillis() / 1000 + 3600)));
        assertFalse(StringUtils.hasValidIssuedAt(null));

        // The status inside the body wins over the HTTP code: 500 with "status":"409" gives level
        // 409, while tag and prefix come from error and localizedError.
        ApiError error = new ApiError(500, "{\"error\":\"thread_closed\",\"localizedError\":\"Fil clos\",\"status\":\"409\"}");
        assertEquals(409, error.level);
        assertEquals("thread_closed", error.tag);
        assertEquals("Fil clos", error.prefix);
        // A body that is not JSON becomes the tag as it stands.
        assertEquals("Bad Gateway", new ApiError(502, "Bad Gateway").tag);
    }

    private static String jwt(long issuedAt) {
        String payload = "{\"userId\":\"u1\",\"iat\":" + issuedAt + "}";
        // A fixed first segment, the payload in URL-safe Base64 without padding or line breaks as
        // JWT segments are written, and a fixed last segment; only the payload varies between
        // calls.
        return "e30." + Base64.encodeToString(payload.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".sig";
    }
}
