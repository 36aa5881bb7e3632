/*
 * Handles taps on several chat controls with one listener class, picking the action by the index
 * it was built with. Indices 0 to 2 launch StartAndValidateAttachmentProvider with a "param" extra
 * and a request code; 0 and 1 first need PermissionHelper to report the location or camera
 * permission as granted. Index 3 opens or closes the attachment menu. Index 4 sends the typed text
 * and the first pending attachment, and any other index closes the chat. Each branch calls
 * ClickTracker.enter first and ClickTracker.exit in a finally block, so exit runs even when the
 * branch throws.
 */
package app.chat2;

import app.interop.ImageRotator;
import app.interop.Logger2;
import app.interop.UriUtils;

import app.chat.Attachment;
import app.prefs.PreferenceStore;
import app.swiperefresh.anim.ViewAnimationUtils;
import app.gallery.GalleryAdapter;
import app.media.BitmapData;

import app.tracking.ClickTracker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitanix.dimelosdk.main.StartAndValidateAttachmentProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class AttachmentClickListener
  implements View.OnClickListener {
  
  /**
   * The fragment whose views, input field, pending attachments and session manager every branch
   * reads and changes.
   */
  public final ChatFragment fragment;
  /**
   * Fixed at construction and chosen by the switch in onClick, so one instance always runs the
   * same action.
   */
  public final int index;
  
  public AttachmentClickListener(ChatFragment fragment, int index)
  {
    this.index = index;
    this.fragment = fragment;
  }
  
  @Override
  public final void onClick(View view) {
    switch (this.index)
    {
      
      case 0:
        ClickTracker.enter(view);
        try {
          // requestFragmentPermission returns false when it has only shown an explanation or
          // started a system request, and then this click does nothing more.
          if (PermissionHelper.requestFragmentPermission(fragment, PermissionType.LOCATION)) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent(fragment.getActivity(), StartAndValidateAttachmentProvider.class);
            // Each launch pairs a "param" value with a request code: location uses 2 and 3, camera
            // uses 0 and 4, and the no-permission case below uses 1 and 2.
            bundle.putInt("param", 2);
            intent.putExtras(bundle);
            fragment.startForResult(intent, 3);
            // The menu is hidden only after the launch, so a denied permission leaves the menu
            // open.
            fragment.hideMenuIfShown();
          }
        } finally {
          ClickTracker.exit();
        }
        return;
      case 1:
        ClickTracker.enter(view);
        try {
          if (PermissionHelper.requestFragmentPermission(fragment, PermissionType.CAMERA)) {
            Bundle bundle = new Bundle();
            bundle.putInt("param", 0);
            Intent intent = new Intent(fragment.getActivity(), StartAndValidateAttachmentProvider.class);
            intent.putExtras(bundle);
            fragment.startForResult(intent, 4);
            fragment.hideMenuIfShown();
          }
        } finally {
          ClickTracker.exit();
        }
        return;
      case 2:
        ClickTracker.enter(view);
        try {
          // Unlike cases 0 and 1, this launch checks no permission.
          Bundle bundle = new Bundle();
          Intent intent = new Intent(fragment.getActivity(), StartAndValidateAttachmentProvider.class);
          bundle.putInt("param", 1);
          intent.putExtras(bundle);
          fragment.startForResult(intent, 2);
          fragment.hideMenuIfShown();
        } finally {
          ClickTracker.exit();
        }
        return;
      case 3:
        ClickTracker.enter(view);
        try {
          if (fragment.getView() != null) {
            final View overlay = fragment.getView().findViewById(2131296583);
            // A zero translation means the menu is open (slideIn and hideMenuIfShown read it so),
            // so this click closes it; any other opens it.
            if (overlay.getTranslationY() == 0.0F) {
              // The keyboard is hidden before the menu slides out, and getView is checked again
              // before the button lookup.
              fragment.hideKeyboard();
              if (fragment.getView() != null) {
                ViewAnimationUtils.slideOut(overlay);
                ImageView button = (ImageView)fragment.getView().findViewById(2131296505);
                fragment.getStyleState();
                fragment.tintBottomIcon(button, 2131230904);
              }
              // Input visibility is restored from the thread-closed flag, not simply turned on.
              fragment.setInputVisible(fragment.threadClosed);
            } else {
              // Any non-zero translation counts as hidden, so the menu is opened.
              fragment.openAttachmentMenu(overlay);
            }
          }
        } finally {
          ClickTracker.exit();
        }
        return;
      case 4:
        ClickTracker.enter(view);
        try {

          // Text counts only if something is left after removing CR and LF and trimming, so "\n
          // \n" sends nothing; the untrimmed text is what gets sent, so " hi\n" goes out as "
          // hi\n".
          if (!fragment.messageInput.getText().toString().replaceAll("\\r|\\n", "").trim().equals("")) {
            ChatConfig.getInstance();
            Object messageText;
            try {
              // The text is encoded with the platform default charset and decoded as UTF-8; every
              // Java platform supports UTF-8, so the catch that sets null is not expected to run.
              messageText = new String(fragment.messageInput.getText().toString().getBytes(), "UTF-8");
            } catch(UnsupportedEncodingException e) {
              messageText = null;
              e.printStackTrace();
            }

            // The input is cleared before sending, and maybeSendIdentity runs before each of the
            // two sendMessage calls.
            fragment.messageInput.setText("");
            fragment.maybeSendIdentity();
            fragment.chatController.sessionManager.sendMessage(
                (String)messageText,
                null,
                null,
                null,
                null,
                null,
                fragment.threadUuid,
                fragment.sendCallback
                );

            // drop the stored draft, per thread when threads are enabled
            ChatConfig.getInstance();
            if (ChatConfig.loggingEnabled) {
              // The key is "local_draft_text" with the thread part appended: "create_new_thread"
              // for a new thread, otherwise threadUuid, and no suffix when threadUuid is null.
              String draftKey = fragment.isNewThread ? "create_new_thread" : fragment.threadUuid;
              SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) fragment.chatController.sessionManager.drafts.storage).preferences).edit();
              editor.remove(draftKey != null ? "local_draft_text".concat(draftKey) : "local_draft_text");
              // apply() writes the removal to disk asynchronously, without waiting for it.
              editor.apply();
            } else {
              SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) fragment.chatController.sessionManager.drafts.storage).preferences).edit();
              editor.remove("local_draft_text");
              editor.apply();
            }
          }

          // Only element 0 is read, but the clear() below empties the whole list, so with three
          // pending items one is sent.
          if (!fragment.pendingAttachments.isEmpty()) {
            Object attachmentFile = fragment.pendingAttachments.get(0);
            Bitmap bitmap = null;
            byte[] exifData = null;

            // A pending entry is either a file path String; anything else is cast to Uri.
            if (attachmentFile instanceof String) {

              // For a path, the bitmap comes from ImageRotator, while the raw file bytes are read
              // separately in 1024-byte chunks.
              bitmap = ImageRotator.loadRotatedBitmap((String) attachmentFile);

              String uri = (String) attachmentFile;
              InputStream inputStream;
              try {
                inputStream = new FileInputStream(uri);

                ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];

                int len = 0;
                while ((len = inputStream.read(buffer)) != -1) {
                  byteBuffer.write(buffer, 0, len);
                }
                // exifData holds the complete file contents, not only the EXIF block.
                exifData = byteBuffer.toByteArray();
              } catch(IOException e) {
                // sent without the raw bytes
              }
            } else {
              try{
                Context activity = fragment.getActivity();
                Uri uri = (Uri) attachmentFile;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // The first pass only measures the image; each decode opens a fresh stream because
                // a pass consumes the stream it reads.
                BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, options);
                ImageRotator.calculateInSampleSize(options);
                bitmap = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(uri), null, options);

                // the raw bytes are only read once decoding went through
                try {
                  InputStream inputStream = activity.getContentResolver().openInputStream(uri);

                  ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
                  int bufferSize = 1024;
                  byte[] buffer = new byte[bufferSize];

                  int len = 0;
                  while ((len = inputStream.read(buffer)) != -1) {
                    byteBuffer.write(buffer, 0, len);
                  }
                  exifData = byteBuffer.toByteArray();
                } catch(Exception e) {
                  // sent without the raw bytes
                }
              } catch (Exception e) {
                // Any failure in the Uri branch leaves bitmap null, which leads to the log below
                // instead of a send.
                bitmap = null;
              }
            }

            // The pending list and gallery selection are reset before the null check, so a failed
            // decode still discards the attachment.
            fragment.pendingAttachments.clear();
            GalleryAdapter adapter = fragment.swipeHelper == null ? null : fragment.swipeHelper.adapter;
            if (adapter != null) {
              adapter.selectedPosition = -1;
              adapter.selectedItem = null;
              adapter.notifyDataSetChanged();
            }
            // Runs after the list is cleared, so the send button reflects the empty list.
            fragment.updateSendButton();

            // With no bitmap, nothing is sent and the error names the path or Uri.
            if (bitmap == null) {
              Logger2.error("Error", "Cannot sendMessage: No image found for path or uri: " + attachmentFile);
            } else {
              fragment.hideMenuIfShown();
              fragment.maybeSendIdentity();

              String attachmentId = ((Attachment) fragment.chatController.sessionManager.sendMessage(
                  null,
                  null,
                  null,
                  new BitmapData(bitmap, exifData),
                  (attachmentFile instanceof String ? (String) attachmentFile : UriUtils.getPath(fragment.getActivity(), (Uri) attachmentFile)),
                  null,
                  fragment.threadUuid,
                  fragment.sendCallback).attachments.items.get(0)).uuid;
            }
          }
        } finally {
          ClickTracker.exit();
        }
        return;
      // Indices 5, 6, 7 and any other value all close the chat.
      case 5:
      case 6:
      case 7:
      default:
          ClickTracker.enter(view);
          try {
            ChatFragment.closeChat(fragment);
          } finally {
            ClickTracker.exit();
          }
          return;
    }
  }
}
