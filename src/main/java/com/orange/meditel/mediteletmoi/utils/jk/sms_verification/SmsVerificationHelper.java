/*
 * Drives phone-number verification through the SMS Retriever API. A hint picker lets the user
 * choose a number. startSmsRetriever begins listening and, on success, registers one shared static
 * broadcast receiver that routes the retrieved SMS or a timeout to the registered callbacks. The
 * helper observes its owner's lifecycle: it registers the receiver on start, unregisters it on
 * stop and destroy, and also disconnects the credentials client on destroy. A static flag in
 * Helper keeps registration and unregistration paired, so repeated calls are no-ops.
 * AppSignatureHelper computes an 11-character app hash from the package name and its signing
 * certificates.
 */
package com.orange.meditel.mediteletmoi.utils.jk.sms_verification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orange.common.util.Charsets;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class SmsVerificationHelper implements LifecycleObserver {
    private static final String TAG = SmsVerificationHelper.class.getSimpleName();

    /**
     * Listener notified about the retrieval task and the received verification sms.
     */
    private static RetrievalCallbacks retrievalCallbacks;

    /**
     * Phone number picked by the user.
     */
    private static String selectedPhoneNumber;
    /**
     * Request code under which the hint picker's result returns to the activity passed to
     * pickCredential; a result carrying this code is the one
     * Helper.retrievePhoneNumberFromUserSelection reads.
     */
    public static final int RESOLVE_HINT_CODE = 133;
    private Context context;
    private LifecycleOwner lifecycleOwner;

    /**
     * Being static, this single receiver is shared by every instance; it only forwards the
     * broadcast to processReceivedVerificationSms, which reads the static retrievalCallbacks, so
     * the callbacks of the most recently constructed helper get the result.
     */
    private static BroadcastReceiver smsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SmsVerificationHelper.Helper.processReceivedVerificationSms(intent);
        }
    };

    /**
     * Constructor
     *
     * @param context             the context
     * @param lifecycleOwner      the {@link LifecycleOwner} parent instance
     * @param retrievalCallbacks callback that gets notified when a matching SMS code has been received
     */
    public SmsVerificationHelper(Context context, LifecycleOwner lifecycleOwner, RetrievalCallbacks retrievalCallbacks) {
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null!");
        if (lifecycleOwner == null)
            throw new IllegalArgumentException("LifecycleOwner cannot be null!");

        this.context = context;
        // The callbacks go into a static field, so constructing another helper replaces the
        // listener seen by the shared receiver and by startSmsRetriever's listeners; null is
        // accepted and every use checks for it.
        SmsVerificationHelper.retrievalCallbacks = retrievalCallbacks;
        this.lifecycleOwner = lifecycleOwner;
        // Adding the observer last matters because an owner that is already started replays
        // ON_START at once, and the fields above must be set by then.
        init();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onLifecycleStarted() {
        // Registers only once the owner has reached STARTED; the flag inside
        // registerRetrievalBroadcastReceiver makes this a no-op if startSmsRetriever already
        // registered the receiver.
        if (this.lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            Helper.registerRetrievalBroadcastReceiver(this.context);
        }
        Log.d(TAG, "LifecycleEvent::START -- Registering retrieval receiver.");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onLifecycleStopped() {
        // While the owner is stopped, a verification broadcast is not delivered to the callbacks;
        // the receiver is registered again on the next start.
        Helper.unregisterRetrievalBroadcastReceiver(this.context);
        Log.d(TAG, "LifecycleEvent::STOP -- Unregistering retrieval receiver.");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onLifecycleDestroyed() {
        // Destroy usually follows a stop, so this call is often a second one; the registered flag
        // turns it into a no-op.
        Helper.unregisterRetrievalBroadcastReceiver(this.context);
        try {
            // Disconnects the credentials client built lazily by pickCredential; any failure is
            // only logged so cleanup still completes.
            if (this.googleApiClient != null && (this.googleApiClient.isConnected() || this.googleApiClient.isConnecting()))
                this.googleApiClient.disconnect();
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
        Log.d(TAG, "LifecycleEvent::DESTROY -- Cleanup");
    }

    /**
     * Register this instance as an observer of the owner's lifecycle.
     */
    private void init() {
        this.lifecycleOwner.getLifecycle().addObserver(this);
    }

    public String getSelectedPhoneNumber() {
        return selectedPhoneNumber;
    }

    public void setSelectedPhoneNumber(String selectedPhoneNumber) {
        // Writes the static field that retrievePhoneNumberFromUserSelection also fills, so the
        // value is visible through every instance.
        SmsVerificationHelper.selectedPhoneNumber = selectedPhoneNumber;
    }

    /**
     * Created on the first pickCredential call, reused by later calls and disconnected in
     * onLifecycleDestroyed.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Retrieve the phone numbers of the authenticated accounts using authenticated credentials.
     * Asks for user consent before allowing the given application to expose the phone numbers.
     *
     * @param activity the calling activity
     * @throws Exception if the hint picker cannot be started
     */
    public void pickCredential(FragmentActivity activity) throws Exception {
        // A null activity silently skips the picker.
        if (activity == null) return;
        // The client is built and its connection started only once, then reused for later picks.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
            googleApiClient.connect();
        }
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        // The chosen credential comes back in the activity's result under RESOLVE_HINT_CODE; the
        // trailing zeros leave the fill-in Intent, flag mask, flag values and extra flags unset.
        activity.startIntentSenderForResult(Auth.CredentialsApi.getHintPickerIntent(googleApiClient, hintRequest)
                        .getIntentSender(),
                RESOLVE_HINT_CODE, null, 0, 0, 0);
    }

    /**
     * Tasks sending SMS broadcast when triggered.
     */
    public void startSmsRetriever() {
        // The returned task only reports whether listening began; the SMS or the timeout arrives
        // later as an SMS_RETRIEVED_ACTION broadcast handled by the shared receiver.
        Task<Void> task = SmsRetriever.getClient(this.context).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The receiver is registered here only after the task succeeds, in addition to the
                // registration done on ON_START.
                SmsVerificationHelper.Helper.registerRetrievalBroadcastReceiver(SmsVerificationHelper.this.context);
                if (retrievalCallbacks != null)
                    retrievalCallbacks.onRetrievalStartSucceeded();
            }

        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (retrievalCallbacks != null)
                    retrievalCallbacks.onRetrievalStartFailed(e);
            }
        });
    }

    /**
     * Classe abstraite retrievalCallback.
     */
    public static abstract class RetrievalCallbacks {
        /**
         * Handles a verification sms (standard format) that has been successfully
         * received and parsed by SMS Retriever API.
         *
         * @param message the message received
         */
        public abstract void onVerificationSmsReceived(String message);

        /**
         * The default implementations only log, so a subclass needs to override just the abstract
         * message handler.
         */
        public void onRetrievalStartSucceeded() {
            Log.d(TAG, "Retrieval Task started successfully");
        }

        public void onRetrievalStartFailed(Exception exception) {
            Log.d(TAG, "Retrieval Task failed to start: " + exception.getMessage());
        }

        public void onVerificationSmsRetrievalTimeout() {
            Log.d(TAG, "Retrieval timeout!");
        }
    }

    /**
     * Helpers for SmsVerificationHelper class
     */
    public static class Helper {
        /**
         * Tracks whether the shared static receiver is currently registered, so register and
         * unregister alternate; Android throws when asked to unregister a receiver that is not
         * registered.
         */
        private static boolean retrievalReceiverRegistered;

        private Helper() {
        }

        /**
         * Extract the phone number of the credential selected by the user.
         */
        public static String retrievePhoneNumberFromUserSelection(Intent intent) {
            String phoneNumber = null;
            try {
                // A null intent or a missing credential extra makes these calls throw; the
                // exception is logged and null is returned.
                Credential credential = intent.getParcelableExtra(Credential.EXTRA_KEY);
                phoneNumber = credential.getId();

                // Only a non-empty id replaces the stored selection; an empty id is still returned
                // to the caller.
                if (phoneNumber != null && !phoneNumber.isEmpty())
                    selectedPhoneNumber = phoneNumber;
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
            return phoneNumber;
        }

        /**
         * Register a broadcast receiver to listen for Retriever task results.
         * Must unregister broadcast receiver to avoid memory leaks.
         */
        private static void registerRetrievalBroadcastReceiver(Context context) {
            try {
                if (retrievalReceiverRegistered == false) {
                    // The send permission limits delivery to broadcasts from senders holding it;
                    // the null handler makes onReceive run on the main thread.
                    context.registerReceiver(SmsVerificationHelper.smsBroadcastReceiver,
                            new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                            SmsRetriever.SEND_PERMISSION, null);
                    // The flag is set only after registration succeeds; if registerReceiver
                    // throws, the flag stays false and the next call tries again.
                    retrievalReceiverRegistered = true;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        private static void unregisterRetrievalBroadcastReceiver(Context context) {
            try {
                if (retrievalReceiverRegistered == true) {
                    context.unregisterReceiver(SmsVerificationHelper.smsBroadcastReceiver);
                    retrievalReceiverRegistered = false;
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }

        /**
         * Process the message received and relay status to caller.
         *
         * @param intent broadcast intent to process
         */
        private static void processReceivedVerificationSms(Intent intent) {
            try {
                // Broadcasts with any other action are ignored.
                if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
                    Bundle extras = intent.getExtras();
                    // A missing extras bundle or status throws inside the try and is only logged.
                    Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);

                    // SUCCESS hands the message text to the callbacks and TIMEOUT reports the
                    // timeout; every other status code is dropped without notifying them.
                    switch (status.getStatusCode()) {
                        case CommonStatusCodes.SUCCESS:
                            String message = (String) extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                            if (retrievalCallbacks != null)
                                retrievalCallbacks.onVerificationSmsReceived(message);
                            break;
                        case CommonStatusCodes.TIMEOUT: {
                            if (retrievalCallbacks != null)
                                retrievalCallbacks.onVerificationSmsRetrievalTimeout();
                        }
                        break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * Provide helper to access SHA-256 hashed app signature.
     */
    public static class AppSignatureHelper {
        public static final String TAG = "SmsVerificationHelper$AppSignatureHelper";

        private static final String HASH_TYPE = "SHA-256";
        /**
         * Nine digest bytes are 72 bits, which Base64 encodes as 12 characters without padding;
         * hash then keeps the first 11.
         */
        private static final int NUM_HASHED_BYTES = 9;
        private static final int NUM_BASE64_CHAR = 11;

        /**
         * Get all the app signatures for the current package
         *
         * @return the hashes of the package signatures
         */
        public static ArrayList<String> getAppSignatures(Context context) {
            ArrayList<String> appCodes = new ArrayList<>();

            if (context != null) {
                try {
                    String packageName = context.getPackageName();
                    PackageManager packageManager = context.getPackageManager();
                    Signature[] signatures = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_SIGNATURES).signatures;

                    for (Signature signature : signatures) {
                        // Each signing certificate yields its own hash, so the list has one entry
                        // per signature; it is empty when the context is null or the package
                        // cannot be found.
                        String hash = hash(packageName, signature.toCharsString());
                        if (hash != null)
                            appCodes.add(String.format("%s", hash));
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Unable to find package to obtain hash.", e);
                }
            }

            return appCodes;
        }

        /**
         * Return hashed signed app
         *
         * @param packageName the package name
         * @param signature   the signature as a char string
         * @return the hash, or null when the algorithm is unavailable
         */
        private static String hash(String packageName, String signature) {
            // The hashed input is the package name and the certificate string joined by a single
            // space.
            String appInfo = packageName + " " + signature;

            try {
                MessageDigest messageDigest = MessageDigest.getInstance(HASH_TYPE);
                // On KITKAT and later the string is encoded with the standard UTF-8 charset; older
                // levels use Charsets.UTF_8.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    messageDigest.update(appInfo.getBytes(StandardCharsets.UTF_8));
                else
                    messageDigest.update(appInfo.getBytes(Charsets.UTF_8));

                byte[] hashSignature = messageDigest.digest();

                // Keeps only the first 9 of SHA-256's 32 bytes.
                hashSignature = Arrays.copyOfRange(hashSignature,
                        0, NUM_HASHED_BYTES);

                String base64Hash = Base64.encodeToString(hashSignature,
                        Base64.NO_PADDING | Base64.NO_WRAP);

                // Trims the 12 encoded characters to 11 by dropping the last one.
                base64Hash = base64Hash.substring(0, NUM_BASE64_CHAR);

                Log.d(TAG, String.format("pkg: %s -- hash: %s", packageName, base64Hash));

                return base64Hash;
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "hash:NoSuchAlgorithm", e);
            }
            // Reached only when SHA-256 is unavailable, and getAppSignatures then skips that
            // signature.
            return null;
        }
    }
}
