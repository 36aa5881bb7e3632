package com.dorbevex.android.internal.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.messaging.PushMessageHelper;
import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.MessageHandler;

import java.util.Map;

/**
 * Class handling all push messages callback.
 */
public class DefaultMessageHandler implements MessageHandler {

	private static final String TAG = "DefaultMessageHandler";

	/**
	 * A blank or whitespace-only URL falls back to opening the main activity.
	 */
	@Override
	public void onPushMessageClicked(final Context context, final String url, final Map<String, String> extraData) {
		// Initialises the SDK first, since a click can arrive when the process was started only
		// for the notification.
		DorbeVex.init(context.getApplicationContext());

		if (url != null && url.trim().length() != 0) {
			launchURL(context, url, extraData);
		} else {
			launchMainActivity(context, extraData);
		}
	}

	@Override
	public void onPushMessageClicked(final Context context, final Map<String, String> extraData) {
		DorbeVex.init(context.getApplicationContext());

		launchMainActivity(context, extraData);

	}

	@Override
	public void onPushMessageNotificationBuilding(final Context context, final NotificationCompat.Builder builder, final PushMessageHelper.Message notificationExtender) {
	}

	@Override
	public void onInAppMessageClicked(final Context context, final String url, final Map<String, String> extraData) {
		DorbeVex.init(context.getApplicationContext());

		launchMainActivity(context, extraData);

	}

	/**
	 * Launch the main activity with the provided data
	 *
	 * @param context The application context
	 * @param data    A dictionary containing all custom data associated with the current push
	 */
	private void launchMainActivity(final Context context, final Map<String, String> data) {
		DorbeVex.init(context.getApplicationContext());

		// No launch intent means the package has no launcher activity, so the click is silently
		// dropped.
		final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return;
		}
		for (final Map.Entry<String, String> entry : data.entrySet()) {
			intent.putExtra(entry.getKey(), entry.getValue());
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// setFlags replaces all flags, so the CLEAR_TOP added just before is discarded and only
		// NEW_TASK remains.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		context.startActivity(intent);
	}

	/**
	 * Launch a URL with the provided data. If the URL cannot be opened, the main activity is launched.
	 *
	 * @param context The application context
	 * @param url     The URL to be opened
	 * @param data    A dictionary containing all custom data associated with the current push
	 */
	private void launchURL(final Context context, final String url, final Map<String, String> data) {
		try {
			DorbeVex.init(context.getApplicationContext());

			final Intent intent = new Intent();
			intent.setData(Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// As above, this setFlags overwrites the CLEAR_TOP flag set on the previous line.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			for (final Map.Entry<String, String> entry : data.entrySet()) {
				intent.putExtra(entry.getKey(), entry.getValue());
			}

			intent.setAction(Intent.ACTION_VIEW);

			context.startActivity(intent);
		} catch (final Exception e) {
			launchMainActivity(context, data);
		}
	}

}
