/*
 * Holds the chat SDK's process-wide settings: API key and secret, host or domain, user identity,
 * device token and locale. It turns them into an HS256-signed JWT for requests. setup builds the
 * single instance once, loads or creates a persistent installation id, and links SdkAppInfo, the
 * ChatConfig2 session manager and the DeferredTaskHost to each other; getInstance throws until
 * then. configure and the setters check their input, mostly mark the config dirty and clear the
 * cached jwt so buildJwt signs a new one, and post a delayed RefreshRunnable on the main thread
 * through scheduleRefresh.
 */
package app.chat2;

import app.prefs.PreferenceStore;
import app.gallery.DelayedRunner;
import app.interop.HexUtils;
import app.interop.Logger2;
import app.interop.StringUtils;
import app.maps.MapPermissions;
import app.network3.ChatSdk;

import app.util.PreferencesAccessor;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChatConfig {
    /**
     * Set once by setup and never cleared here, so every later setup call returns this same
     * object.
     */
    public static ChatConfig instance;
    /**
     * Created lazily on the main looper by scheduleRefresh and shared by every instance.
     */
    public static Handler mainHandler;

    public boolean anonymous;
    public String apiKey;
    public byte[] apiSecretBytes;
    public SdkAppInfo appInfo;
    /**
     * ChatFragments that refreshViews walks and unregisterView removes.
     */
    public ArrayList chatViews;
    public ChatSdk httpClient;
    /**
     * Raised by configure and by most of the setters.
     */
    public boolean dirty;
    public String deviceToken;
    public String userId;
    public String userName;
    public JSONObject authenticationInfo;
    public JSONObject messageContext;
    /**
     * Cached token. null means buildJwt signs a new one on its next call. A token passed to
     * configure is kept exactly as given.
     */
    public String jwt;
    /**
     * Accepts one or more dot-separated labels of ASCII letters and digits, with hyphens only
     * inside a label. "chat.example-1.com" passes; "-chat.com" and "chat..com" fail.
     */
    public final Pattern hostPattern = Pattern.compile("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])$");
    public String domainName;
    /**
     * Accepts a single lowercase label only. "my-shop" passes; "My-Shop", "shop.io" and "shop-"
     * fail. \A and \z anchor both ends, so find() acts as a full match.
     */
    public final Pattern domainPattern = Pattern.compile("\\A[a-z\\d]([a-z\\d\\-]*[a-z\\d])?\\z");
    public String hostName;
    public String locale;
    public boolean initialized;
    /**
     * Guarded by this object's lock in both setup and buildJwt.
     */
    public String installationId;
    public DelayedRunner pendingRefreshRunner;
    public ArrayList pendingViews;
    /**
     * Static, so the enableLogs value passed to configure applies to every instance.
     */
    public static Boolean loggingEnabled = false;
    public boolean reconnectionEnabled;
    public boolean keyboardVisible;

    /**
     * Throws IllegalStateException until setup has run; use instanceFor when a Context is at hand.
     */
    public static ChatConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("\"Mitanix.getInstance()\" cannot be called before \"Mitanix.setup()\" (Mitanix must be initialized)");
        }
        return instance;
    }

    public static ChatConfig instanceFor(Context context) {
        if (instance == null) {
            setup(context);
        }
        return instance;
    }

    /**
     * Prefers a string resource named exactly deprecatedKey in the app package. If getIdentifier
     * finds it (a non-zero id), that id replaces currentResourceId, so an app that still defines a
     * string under the old key gets that string. The warning is logged only when an instance
     * exists and is anonymous.
     */
    public static int resolveResourceId(int currentResourceId, Context context, String deprecatedKey) {
        int resourceId = currentResourceId;
        if (context.getResources().getIdentifier(deprecatedKey, "string", context.getPackageName()) != 0) {
            String warningMessage = deprecatedKey + " key is deprecated, please use rc_" + deprecatedKey;
            if (instance != null && getInstance() != null && getInstance().anonymous) {
                Log.w("Engage Digital Messaging - v2.1.0", warningMessage);
            }
            resourceId = context.getResources().getIdentifier(deprecatedKey, "string", context.getPackageName());
        }
        return resourceId;
    }

    public static String getStringResource(int resourceId, Context context, String deprecatedKey) {
        return context.getString(resolveResourceId(resourceId, context, deprecatedKey));
    }

    /**
     * Only warns. Keys that are blank after trimming or that contain '.' or '$' are logged but
     * kept, so "user.id" is reported and still sent. A null object is ignored.
     */
    public static void validateKeys(String sourceName, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.trim().isEmpty() || key.contains(".") || key.contains("$")) {
                Logger2.warn("invalid " + sourceName + " key: " + key);
            }
        }
    }

    /**
     * Only the first call does any work. Later calls ignore the context and return the existing
     * instance.
     */
    public static ChatConfig setup(Context context) {
        if (instance == null) {
            ChatConfig config = new ChatConfig();
            // instance is assigned before the rest of the wiring, so getInstance already works
            // while the session manager and task host are built.
            instance = config;
            config.chatViews = new ArrayList();
            config.pendingViews = new ArrayList();
            SdkAppInfo appInfo = new SdkAppInfo();
            config.appInfo = appInfo;
            appInfo.packageName = context.getPackageName();
            MapPermissions.isApiKeyValid(context);
            MapPermissions.hasCameraPermissions(context);
            // If the package lookup fails, versionName stays null and setup carries on.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(config.appInfo.packageName, 0);
                config.appInfo.versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
            synchronized (config) {
                // Reads the id saved in private preferences. Only a first run creates a random
                // UUID and writes it back with apply, which saves in the background.
                if (config.installationId == null) {
                    SharedPreferences prefs = context.getSharedPreferences("Mitanix_installationIdentifier", Context.MODE_PRIVATE);
                    config.installationId = prefs.getString("Mitanix_installationIdentifier", null);
                    if (config.installationId == null) {
                        config.installationId = UUID.randomUUID().toString();
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("Mitanix_installationIdentifier", config.installationId);
                        editor.apply();
                    }
                }
            }
            // The task host is linked back to this config and appInfo only after the session
            // manager exists.
            config.appInfo.storage = new DeferredTaskHost(context);
            SdkAppInfo localAppInfo = config.appInfo;
            localAppInfo.sessionManager = new ChatConfig2(context, localAppInfo);
            config.dirty = true;
            SdkAppInfo appInfo2 = config.appInfo;
            DeferredTaskHost task = appInfo2.storage;
            task.chatConfig = config;
            task.appInfo = appInfo2;
        }
        return getInstance();
    }

    /**
     * Applies all settings in one pass. A non-empty hostName wins over domainName. An invalid
     * hostName or domainName throws IllegalArgumentException before any other setting changes. The
     * host triggers a refresh only when it differs from the stored value.
     */
    public final void configure(String deviceToken, String apiKey, boolean anonymous, String apiSecret, String domainName, String hostName, String messageContext, String authenticationInfo, String userId, String userName, String jwt, String locale, boolean enableLogs) {
        if (hostName.isEmpty()) {
            setDomainName(domainName);
        } else {
            if (!hostPattern.matcher(hostName).find()) {
                throw new IllegalArgumentException("Mitanix: Invalid hostName");
            }
            String originalHostName = this.hostName;
            if (originalHostName == null || !originalHostName.equals(hostName)) {
                this.hostName = hostName;
                this.dirty = true;
                appInfo.sessionManager.refresh();
                appInfo.sessionManager.accessor.getClass();
                scheduleRefresh();
            }
        }

        boolean needsDeviceTokenUpdate = false;
        String originalDeviceToken = this.deviceToken;
        // Both branches store the token; only a changed token marks the config dirty and schedules
        // a refresh.
        if (originalDeviceToken == null || !originalDeviceToken.equals(deviceToken)) {
            needsDeviceTokenUpdate = true;
        }
        if (!needsDeviceTokenUpdate) {
            this.deviceToken = deviceToken;
        } else {
            this.deviceToken = deviceToken;
            this.dirty = true;
            appInfo.sessionManager.accessor.getClass();
            getDeviceToken();
            scheduleRefresh();
        }

        // When apiSecret is valid, setApiSecret below replaces this apiKey with the hex SHA-256 of
        // the secret bytes.
        this.apiKey = apiKey;
        this.dirty = true;
        appInfo.sessionManager.accessor.getClass();
        scheduleRefresh();

        // A null or empty secret is only logged and leaves apiSecretBytes unchanged. A non-empty
        // secret of odd length makes setApiSecret throw.
        if (apiSecret == null || apiSecret.length() <= 0) {
            Logger2.log("Error", "Invalid apiSecret");
        } else {
            setApiSecret(apiSecret);
        }

        // Both JSON strings share one try block, so a malformed messageContext also skips
        // authenticationInfo. The error is printed and the remaining settings still apply.
        try {
            if (messageContext != null && !messageContext.equals("")) {
                setMessageContext(new JSONObject(messageContext));
            }
            if (authenticationInfo != null && !authenticationInfo.equals("")) {
                JSONObject newAuthenticationInfo = new JSONObject(authenticationInfo);
                this.authenticationInfo = newAuthenticationInfo;
                validateKeys("authenticationInfo", newAuthenticationInfo);
                this.jwt = null;
                this.dirty = true;
                appInfo.sessionManager.accessor.getClass();
                JSONObject authInfo = this.authenticationInfo;
                if (authInfo != null) {
                    authInfo.toString();
                }
                scheduleRefresh();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // Both setters clear jwt and each posts its own refresh.
        setUserId(userId);
        setUserName(userName);
        this.anonymous = anonymous;
        appInfo.sessionManager.accessor.getClass();

        // setUserId and setUserName always clear jwt, so this branch runs whenever a jwt is given.
        // The claims parsed from jwt then replace the userId, userName and authenticationInfo set
        // just above.
        if (jwt != null && (this.jwt == null || !this.jwt.equals(jwt))) {
            this.jwt = jwt;
            this.dirty = true;
            HashMap<String, Object> payload = StringUtils.parsePayload(jwt);
            this.userId = (String) payload.get("userId");
            this.userName = (String) payload.get("userName");
            this.authenticationInfo = (JSONObject) payload.get("extra");

            appInfo.sessionManager.accessor.getClass();
            appInfo.sessionManager.accessor.getClass();
            getUserName();
            appInfo.sessionManager.accessor.getClass();
            JSONObject authInfo = this.authenticationInfo;
            if (authInfo != null) {
                authInfo.toString();
            }
            appInfo.sessionManager.refresh();
            scheduleRefresh();
        }

        // A null locale keeps the previous one.
        if (locale != null) {
            this.locale = locale;
        }
        this.loggingEnabled = enableLogs;
    }

    /**
     * A null or empty token falls back to the one saved under device_token, or to "" when none is
     * saved. The result is cached in the field.
     */
    public final String getDeviceToken() {
        String token = this.deviceToken;
        if (token == null || token.equals("")) {
            this.deviceToken = ((SharedPreferences) this.appInfo.sessionManager.storageHolder.preferences).getString("device_token", "");
        }
        return this.deviceToken;
    }

    /**
     * Signs only when no token is cached and a secret is set; otherwise it returns the cached
     * token, which is null if no secret was ever given. The payload holds extra, userId and
     * userName when set, plus apiKey and installationId. The header holds typ JWT and alg HS256.
     * Header and payload are Base64-encoded with the same flags and joined by a dot. That text is
     * HMAC-SHA256 signed with apiSecretBytes over its ASCII bytes, and the encoded signature is
     * appended after a second dot.
     */
    public final String buildJwt() {
        if (this.jwt == null && this.apiSecretBytes != null) {
            JSONObject payload = new JSONObject();
            try {
                JSONObject localAuthInfo = this.authenticationInfo;
                if (localAuthInfo != null) {
                    payload.put("extra", localAuthInfo);
                }
                String currentUserId = this.userId;
                if (currentUserId != null) {
                    payload.put("userId", currentUserId);
                }
                String currentUserName = this.userName;
                if (currentUserName != null) {
                    payload.put("userName", currentUserName);
                }
                payload.put("apiKey", this.apiKey);
                // Takes the same lock that setup holds while writing the installation id.
                synchronized (this) {
                    payload.put("installationId", this.installationId);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            byte[] secretBytes = this.apiSecretBytes;
            JSONObject header = new JSONObject();
            try {
                header.put("typ", "JWT");
                if (!header.has("alg")) {
                    header.put("alg", "HS256");
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
            }

            String headerBase64 = Base64.encodeToString(header.toString().getBytes(), 11);
            String payloadBase64 = Base64.encodeToString(payload.toString().getBytes(), 11);
            String contentToSign = headerBase64 + "." + payloadBase64;
            byte[] signature = null;
            try {
                byte[] contentBytes = contentToSign.getBytes(Charset.forName("US-ASCII"));
                String algorithm = header.getString("alg");
                if (algorithm.equals("HS256")) {
                    try {
                        Mac mac = Mac.getInstance("HmacSHA256");
                        mac.init(new SecretKeySpec(secretBytes, "HmacSHA256"));
                        signature = mac.doFinal(contentBytes);
                    } catch (NoSuchAlgorithmException nsae) {
                        nsae.printStackTrace();
                    } catch (InvalidKeyException ike2) {
                        ike2.printStackTrace();
                    }
                } else if (algorithm.equals("HS512")) {
                }
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
            // Without a signature jwt stays null, so the next call tries again.
            this.jwt = signature != null ? contentToSign + "." + Base64.encodeToString(signature, 11) : null;
        }
        return this.jwt;
    }

    /**
     * Turns a null name into "" and stores it, so later reads never see null.
     */
    public final String getUserName() {
        if (this.userName == null) {
            this.userName = "";
        }
        return this.userName;
    }

    /**
     * With true, each registered ChatFragment closes its menu, stays pinned to the newest message
     * if that message is already the last visible item, and rechecks stackFromEnd. For example,
     * with 10 items and position 9 last visible, the list scrolls to 9. With false, nothing
     * visible happens.
     */
    public final void refreshViews(boolean isAfterInitialization) {
        Iterator<ChatFragment> iterator = chatViews.iterator();
        while (iterator.hasNext()) {
            ChatFragment fragment = iterator.next();
            if (isAfterInitialization) {
                fragment.hideMenuIfShown();
                if (fragment.messageLayoutManager.findLastVisibleItemPosition() == fragment.messageAdapter.items.size() - 1) {
                    fragment.messageList.scrollToPosition(fragment.messageAdapter.items.size() - 1);
                }
                if (fragment.messageAdapter.items.size() > 0) {
                    View firstItem = fragment.messageLayoutManager.getChildAt(0);
                    // Stacks from the end only in a forward layout whose first child sits away
                    // from the top padding. An empty adapter leaves the setting as it was.
                    if (firstItem != null && !fragment.messageLayoutManager.getReverseLayout() && firstItem.getY() != fragment.messageList.getPaddingTop()) {
                        fragment.messageLayoutManager.setStackFromEnd(true);
                    } else {
                        fragment.messageLayoutManager.setStackFromEnd(false);
                    }
                }
            } else {
                fragment.getClass();
            }
        }
    }

    /**
     * Each call posts its own RefreshRunnable 500 ms later on the main thread. Earlier posts are
     * not removed, so one configure call can queue several.
     */
    public final void scheduleRefresh() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new RefreshRunnable(this, 0), 500);
    }

    /**
     * Throws IllegalArgumentException for null or for a value that fails domainPattern. An
     * unchanged value does nothing. A changed value refreshes the session manager without posting
     * a refresh.
     */
    public final void setDomainName(String domainName) {
        if (domainName == null) {
            throw new IllegalArgumentException("Mitanix: Invalid domainName");
        }
        if (!domainPattern.matcher(domainName).find()) {
            throw new IllegalArgumentException("Mitanix: Invalid domainName");
        }
        String originalDomainName = this.domainName;
        if (originalDomainName == null || !originalDomainName.equals(domainName)) {
            this.domainName = domainName;
            this.dirty = true;
            appInfo.sessionManager.refresh();
            PreferencesAccessor accessor = appInfo.sessionManager.accessor;
            accessor.getClass();
            ((PreferenceStore) accessor.holder).getClass();
        }
    }

    public final void setApiSecret(String apiSecret) {
        // The secret is hex text, so its length must be even: "0a1b" decodes to two bytes, while
        // "0a1" is rejected.
        if (apiSecret == null || apiSecret.isEmpty() || apiSecret.length() % 2 == 1) {
            throw new IllegalArgumentException("Mitanix: Invalid apiSecret");
        }
        byte[] secretBytes = this.apiSecretBytes = HexUtils.decode(apiSecret);
        appInfo.sessionManager.accessor.getClass();

        byte[] originalBytes = this.apiSecretBytes;
        byte[] decodedBytes = null;
        HexUtils.decode(originalBytes == null ? null : HexUtils.encode(originalBytes));
        try {
            // apiKey becomes the hex form of the 32-byte SHA-256 digest of the secret bytes, so it
            // comes from the secret, not from the value given to configure.
            decodedBytes = MessageDigest.getInstance("SHA-256").digest(secretBytes);
        } catch (NoSuchAlgorithmException exception) {
            exception.printStackTrace();
        }

        this.apiKey = HexUtils.encode(decodedBytes);
        this.dirty = true;
        appInfo.sessionManager.accessor.getClass();
        scheduleRefresh();
    }

    /**
     * Stores the context and warns about bad keys. Unlike the other setters, it neither marks the
     * config dirty nor posts a refresh.
     */
    public final void setMessageContext(JSONObject messageContextJson) {
        this.messageContext = messageContextJson;
        validateKeys("messageContextInfo", this.messageContext);
        appInfo.sessionManager.accessor.getClass();
        JSONObject currentMessageContext = this.messageContext;
        if (currentMessageContext != null) {
            currentMessageContext.toString();
        }
    }

    public final void setUserId(String userId) {
        this.userId = userId;
        // Clearing jwt makes the next buildJwt call sign with the new user id.
        this.jwt = null;
        this.dirty = true;
        appInfo.sessionManager.refresh();
        PreferencesAccessor accessor = appInfo.sessionManager.accessor;
        accessor.getClass();
        ((PreferenceStore) accessor.holder).getClass();
        scheduleRefresh();
    }

    public final void setUserName(String userName) {
        this.userName = userName;
        this.jwt = null;
        this.dirty = true;
        PreferencesAccessor accessor = appInfo.sessionManager.accessor;
        accessor.getClass();
        // Turns a null name into "".
        getUserName();
        ((PreferenceStore) accessor.holder).getClass();
        scheduleRefresh();
    }

    public final void unregisterView(ChatFragment fragment) {
        // Removes the first occurrence; a fragment that was never registered is ignored.
        if (chatViews.contains(fragment)) {
            chatViews.remove(fragment);
        }
    }

    public final void unregisterListener(ThreadsFragment fragment) {
        // Same rule as unregisterView, applied to pendingViews.
        if (pendingViews.contains(fragment)) {
            pendingViews.remove(fragment);
        }
    }

    /** DetectKeyboardCoordinatorLayout tells whether the soft keyboard shows. */
    public final void setKeyboardVisible(boolean visible) {
        this.keyboardVisible = visible;
    }
}
