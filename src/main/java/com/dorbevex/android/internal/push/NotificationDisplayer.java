/*
 * Picks a notification style from one PushData. The text overload sets a big text style, and the
 * bitmap overload sets a big picture style with the push message as its summary. isTextOnly and
 * hasImage are exact opposites, and both depend on whether the attachment string is null or empty.
 */
package com.dorbevex.android.internal.push;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dorbevex.android.internal.object.PushData;

class NotificationDisplayer {
  private final PushData pushData;

  public NotificationDisplayer(final PushData pushData) {
    this.pushData = pushData;
  }

  public void updateBuilder(final NotificationCompat.Builder notificationBuilder, final String message) {
    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
  }

  public void updateBuilder(final NotificationCompat.Builder notificationBuilder, final Bitmap attachment) {
    final NotificationCompat.BigPictureStyle notificationStyle = new NotificationCompat.BigPictureStyle();
    notificationStyle.setSummaryText(pushData.getMessage());
    notificationStyle.bigPicture(attachment);
    notificationBuilder.setStyle(notificationStyle);
  }

  public boolean isTextOnly() {
    return TextUtils.isEmpty(pushData.getAttachment());
  }
  public boolean hasImage() {
    return !TextUtils.isEmpty(pushData.getAttachment());
  }
}
