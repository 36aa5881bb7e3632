/*
 * Models one chat message, either built locally from user input with an optional image or filled
 * field by field elsewhere, and serializes it to JSON. The main constructor gives a new message a
 * random UUID and a timestamp in seconds, and turns an image into a single Attachment holding JPEG
 * or original GIF bytes. toJson nests each attachment's own JSON, plus avatar and location when
 * they are present.
 */
package app.chat;

import com.mitanix.dimelosdk.R;

import app.core.data.ContactStoreHolder;

import app.interop.ImageRotator;

import app.media.BitmapData;
import app.media.ImageFormat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatMessage {
    public String userName;
    public String sender;
    public String threadUuid;
    public boolean threadClosed;
    public String text;
    /**
     * Seconds since the epoch; MessageStore compares these to order messages.
     */
    public Long date;
    public String uuid;
    public AttachmentList attachments;
    /**
     * Set only by the constructor when it adds an image; MessageStore uses it to carry image paths
     * and bytes from one version of a message to the next.
     */
    public boolean hasImageAttachment;
    public AttachmentList structuredAttachments;
    public Location2 location;
    public ContactStoreHolder action;
    public Attachment avatar;

    public String subject;
    public String lastMessageText;
    public boolean localIsRead;
    public boolean flagged;
    public int sortOrder;
    public boolean pending;
    public boolean syncedWithServer;


    public ChatMessage(String threadUuid, String text, BitmapData bitmapData, String imagePath, Location2 location) {
        this(threadUuid, false, text, bitmapData, imagePath, location, "user");
    }
    /**
     * When bitmapData holds an image, imagePath must be non-null, because its contains method is
     * called without a check.
     */
    public ChatMessage(String threadUuid, boolean threadClosed, String text, BitmapData bitmapData, String imagePath, Location2 location, String sender) {

        this.uuid = UUID.randomUUID().toString();
        this.sender = sender;
        if (text == null) text = "";
        this.text = text;
        this.threadUuid = threadUuid;
        this.threadClosed = threadClosed;
        // Milliseconds divided by 1000 give whole seconds.
        this.date = new Date().getTime() / 1000;
        this.userName = "";
        this.attachments = new AttachmentList(0);

        if (bitmapData != null && bitmapData.isImage()) {
            Attachment a = new Attachment();
            a.contentType = bitmapData.mimeType();
            a.uuid = UUID.randomUUID().toString();
            a.previewUrl = "";
            a.filename = "";
            a.dataUrl = "";
            a.iconResId = R.drawable.icon_attachment_download;
            // GIF bytes are kept unchanged, with data and thumbnail sharing one array; other
            // formats are shrunk by limitSize and re-encoded.
            if (bitmapData.format == ImageFormat.gif) {
                a.data = a.thumbnail = bitmapData.data;
            } else {
                bitmapData.bitmap = Attachment.limitSize(bitmapData.bitmap);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // data and thumbnail are encoded the same way, JPEG at quality 70, from the same
                // bitmap.
                bitmapData.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                a.data = baos.toByteArray();

                baos = new ByteArrayOutputStream();
                bitmapData.bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                a.thumbnail = baos.toByteArray();
            }
            // Every "file:" occurrence is stripped, so "file:/sdcard/a.jpg" becomes
            // "/sdcard/a.jpg".
            if (imagePath.contains("file:")) {
                a.localImagePath = imagePath.replace("file:", "");
            } else {
                a.localImagePath = imagePath;
            }
            // The first decode only reads the dimensions into options.
            // ImageRotator.calculateInSampleSize then receives those options before the second
            // decode uses them to build the bitmap whose size is recorded.
            if (bitmapData.bitmap == null) {//GIFs aren't decoded in Bitmaps
                byte[] imageBytes = bitmapData.data;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
                ImageRotator.calculateInSampleSize(options);
                bitmapData.bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
            }
            a.imageSize = new int[2];
            a.imageSize[0] = bitmapData.bitmap.getWidth();
            a.imageSize[1] = bitmapData.bitmap.getHeight();
            // The bitmap is recycled once its size is read, so the caller can no longer draw
            // bitmapData.bitmap.
            bitmapData.bitmap.recycle();
            a.syncedWithServer = false;

            attachments.items.add(a);
            hasImageAttachment = true;
        }
        if (location != null) this.location = location;
        // A new local message starts read, unsynced and not pending; MessageStore places unsynced
        // user messages last and replaces such a message when a newer version with the same uuid
        // arrives.
        this.localIsRead = true;
        this.syncedWithServer = false;
        this.pending = false;
    }

    public ChatMessage() {
    }

    public boolean hasLocation() {
        return this.location != null;
    }

    /**
     * action.value is cast to String, so this is true only when an action is set whose String
     * value is "select".
     */
    public boolean isSelectAction() {
        return this.action != null && ((String) this.action.value).equals("select");
    }

    /**
     * Requires a non-null sender; the main constructor sets it and the no-arg one does not.
     */
    public boolean isUserSender() {
        return this.sender.equals("user");
    }

    /**
     * attachments must be non-null because it is iterated without a check, while
     * structuredAttachments, avatar and location are optional. Fields such as pending,
     * hasImageAttachment and action are not written.
     */
    public JSONObject toJson() {

        JSONObject dataJson = new JSONObject();
        try {
            dataJson.put("uuid", uuid);
            dataJson.put("sender", sender);
            dataJson.put("date", date);
            dataJson.put("text", text);
            dataJson.put("userName", userName);

            JSONArray ma = new JSONArray();
            for (Attachment a : ((ArrayList<Attachment>) attachments.items)) {
                ma.put(a.toJson());
            }
            dataJson.put("attachments", ma);

            dataJson.put("threadUuid", threadUuid);
            dataJson.put("threadClosed", threadClosed);
            if (structuredAttachments != null) {
                JSONArray sa = new JSONArray();
                for (Attachment a : ((ArrayList<Attachment>) structuredAttachments.items)) {
                    sa.put(a.toJson());
                }
                dataJson.put("structured_attachments", sa);
            }
            if (avatar != null) {
                dataJson.put("avatar", avatar.toJson());
            }
            if (location != null) {
                dataJson.put("location", location.toJson());
            }
            dataJson.put("local_is_read", localIsRead);
            dataJson.put("synced_with_server", syncedWithServer);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataJson;
    }

}
