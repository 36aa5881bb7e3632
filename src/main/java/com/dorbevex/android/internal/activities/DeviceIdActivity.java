/*
 * Screen that shows the device id and lets the user register it on the server, copy it or share
 * it, then go back to the app. onCreate builds the whole layout in code and reads a token from the
 * user-info part of the launching URI. The register button shows a cancelable progress dialog and
 * starts RegisterTask, which calls RequestManager.registerDevice off the main thread. Its result
 * is written into resultText and the dialog is closed. Cancelling the dialog or destroying the
 * activity cancels the task.
 */
package com.dorbevex.android.internal.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.network.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("setText")
public class DeviceIdActivity extends Activity implements DialogInterface.OnCancelListener {
    /**
     * Empty at first; set only after a registration attempt, to success text or to red error text.
     */
    private TextView resultText;
    /**
     * Set to "" when the intent has no data URI and left null if reading it throws; either value
     * makes the register button show a toast and send nothing.
     */
    private String token;
    /**
     * Null until the register button starts a request; replaced on each press.
     */
    private RegisterTask registerTask;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int PaddingDP = 50;
        layout.setPadding(PaddingDP, PaddingDP, PaddingDP, PaddingDP);

        layout.setGravity(Gravity.CENTER);

        // Placed first in the layout, so the registration outcome appears above the device id.
        resultText = new TextView(this);
        resultText.setTextSize(18);
        LinearLayout.LayoutParams marginsParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginsParam.setMargins(0, 100, 0, 100);
        resultText.setLayoutParams(marginsParam);
        resultText.setGravity(Gravity.CENTER);

        TextView titleText = new TextView(this);
        titleText.setTextSize(24);
        titleText.setTextColor(Color.parseColor("#f05841"));
        LinearLayout.LayoutParams marginsParam2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginsParam2.setMargins(0, 100, 0, 100);
        titleText.setLayoutParams(marginsParam2);
        titleText.setGravity(Gravity.CENTER);
        // Shows the id from Configuration.getDeviceId() under the label, after some blank lines.
        titleText.setText("Device ID : \n" + "\n\n " + Configuration.getDeviceId());
        try {
            // Make the Device ID selectable on API 13+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                titleText.setTextIsSelectable(true);
            }
        } catch (Exception ex) {
        }

        // The token is the URI's user info cut at the first "@"; for example, user info "abc"
        // gives "abc". A URI with no user info returns null here, the split throws, and the catch
        // leaves token null.
        try {
            Uri data = this.getIntent().getData();
            if (data == null) {
                token = "";
            } else {
                token = data.getUserInfo().split("@")[0];
            }
        } catch (Exception e) {
        }

        Button registerDeviceButton = new Button(this);
        LinearLayout.LayoutParams marginsButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginsButton.setMargins(0, 100, 0, 100);
        registerDeviceButton.setTextSize(20);
        registerDeviceButton.setText("Register my device Id");
        registerDeviceButton.setLayoutParams(marginsButton);
        registerDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty covers both the null and the "" token, so no request starts
                // without a token.
                if (TextUtils.isEmpty(token)) {
                    Toast.makeText(DeviceIdActivity.this, "Unknown error occurred", Toast.LENGTH_LONG).show();
                } else {
                    // The indeterminate dialog blocks the screen while the task runs; a user
                    // cancel goes to onCancel, which cancels the task.
                    progressDialog = ProgressDialog.show(DeviceIdActivity.this,
                            "Device registration",
                            " Waiting",
                            true);
                    progressDialog.setCancelable(true);
                    progressDialog.setOnCancelListener(DeviceIdActivity.this);
                    registerTask = new RegisterTask();
                    // The argument order, token then device id, must match params[0] and params[1]
                    // in doInBackground.
                    registerTask.execute(token, Configuration.getDeviceId());
                }
            }
        });

        // ClipData and android.content.ClipboardManager exist from Honeycomb on, so older devices
        // share the id through an ACTION_SEND chooser instead.
        final boolean isHoneycomb = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
        Button webButton = new Button(this);
        webButton.setTextSize(20);
        webButton.setText(isHoneycomb ? "Copy in clipboard" : "Send by email");
        LinearLayout.LayoutParams marginsWebButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginsWebButton.setMargins(0, 100, 0, 100);
        webButton.setLayoutParams(marginsWebButton);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHoneycomb) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // If the clipboard service is null, the click does nothing and shows no toast.
                    if (clipboard != null) {
                        // The device id serves as both the clip label and the copied text.
                        ClipData clip = ClipData.newPlainText(Configuration.getDeviceId(), Configuration.getDeviceId());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(v.getContext(), "Device Id copied", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "FollowAnalytics Device ID");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Your device id is " + Configuration.getDeviceId());
                    startActivity(shareIntent);
                }
            }
        });

        Button dismissButton = new Button(this);
        LinearLayout.LayoutParams marginsDismissbButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        marginsDismissbButton.setMargins(0, 100, 0, 100);
        dismissButton.setTextSize(20);
        dismissButton.setText("Dismiss");
        dismissButton.setLayoutParams(marginsDismissbButton);
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relaunches the app's own launcher activity; NEW_TASK with CLEAR_TASK clears the
                // current task, so this screen is not left behind it. If the package has no launch
                // intent, the button does nothing.
                Intent launchIntent = view.getContext().getPackageManager().getLaunchIntentForPackage(view.getContext().getPackageName());
                if (launchIntent != null) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    view.getContext().startActivity(launchIntent);
                }
            }
        });

        layout.addView(resultText);
        layout.addView(titleText);
        layout.addView(registerDeviceButton);
        layout.addView(webButton);
        layout.addView(dismissButton);

        setContentView(layout);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel listener is attached only to the progress dialog, and that dialog is created
        // in the same click handler that assigns registerTask, so registerTask is set whenever
        // this runs.
        registerTask.cancel(true);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so a finished request
        // does not write into the views of a destroyed activity.
        if (registerTask != null) {
            registerTask.cancel(true);
        }
        // Closed here so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread from onPostExecute. "success" defaults to false, so a response
     * without it takes the error branch.
     */
    private void processRegistrationResponse(JSONObject receivedResponse) {
        boolean success = receivedResponse.optBoolean("success", false);
        if (success) {
            try {
                // The device name is read from result.device.name; if any part of that path is
                // missing, the JSONException branch shows a plain success message.
                JSONObject result = receivedResponse.getJSONObject("result");
                String deviceName = result.getJSONObject("device").getString("name");
                String registrationResponseSuccess = "Your device is successfully registered under the name: \n\n "
                        + deviceName;
                resultText.setText(registrationResponseSuccess);
            } catch (JSONException e) {
                e.printStackTrace();
                resultText.setText("Your device is successfully registered !");
            }
        } else {
            resultText.setTextColor(Color.RED);
            // A missing errorId reads as 0 and falls to the generic message; optString gives ""
            // when error_message is absent.
            int errorId = receivedResponse.optInt("errorId", 0);
            if (errorId == 3) {//already taken
                // For errorId 3 the server's message is shown alone, without the generic prefix.
                resultText.setText(receivedResponse.optString("error_message"));
            } else {//generic error
                resultText.setText(" An error occurred when registering your device id :" + receivedResponse.optString("error_message"));
            }
        }
    }

    private class RegisterTask extends AsyncTask<String, String, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            RequestManager manager = new RequestManager();
            // A null result from registerDevice is shown by onPostExecute as a connection failure.
            JSONObject result = manager.registerDevice(params[0], params[1]);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Null and non-null results both end with the progress dialog being closed.
            if (result != null) {
                processRegistrationResponse(result);
            } else {
                resultText.setTextColor(Color.RED);
                resultText.setText("Could not connect to the server to register the device. Check your connection and try again");
            }
            progressDialog.dismiss();

        }

    }
}
