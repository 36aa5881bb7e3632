/*
 * Builds the JSON or query-string payload for each call the SDK makes to its backend, hands it to
 * a fresh RequestSender, and turns the reply into a plain result. Most calls go through
 * RequestSender.sendRequest, which retries with growing waits. They then read a top-level
 * "success" flag and, where needed, a field under "result". Every failure (building JSON, reaching
 * the server or reading the reply) is logged and mapped to null, false or an empty list rather
 * than thrown. Device and app details come from static Configuration getters, so results depend on
 * that shared state at call time, and nothing is kept between calls.
 */
package com.dorbevex.android.internal.network;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.UrlManager;
import com.dorbevex.android.internal.attribute.FAAttribute;
import com.dorbevex.android.internal.object.Log;
import com.dorbevex.android.internal.object.Session;
import com.dorbevex.android.internal.object.campaigns.Campaign;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.utils.DateUtils;
import com.dorbevex.android.internal.utils.Ln;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    /**
     * Uses the DorbeVex class name, so log lines from this class share the SDK's tag.
     */
    private static final String TAG = DorbeVex.class.getSimpleName();

    /**
     * Collects device and SDK settings into one JSON object and returns its text. If a put throws,
     * the keys added before it are kept, the rest are skipped, and the partial object is still
     * returned.
     */
    public static String getJsonConfiguration() {
        JSONObject jsonConfiguration = new JSONObject();

        try {
            jsonConfiguration.put("deviceId", Configuration.getDeviceId());
            jsonConfiguration.put("deviceType", Configuration.getDeviceType());
            jsonConfiguration.put("deviceModel", Configuration.getDeviceModel());
            jsonConfiguration.put("OS", Configuration.getOs());
            jsonConfiguration.put("lang", Configuration.getLang());
            jsonConfiguration.put("MCC", Configuration.getMcc());
            jsonConfiguration.put("MNC", Configuration.getMnc());
            jsonConfiguration.put("jailbroken", Configuration.isJailbroken());
            jsonConfiguration.put("bundleId", Configuration.getBundleId());
            jsonConfiguration.put("buildNumber", Configuration.getBuildNumber());
            jsonConfiguration.put("bundleVersion", Configuration.getBundleVersionName());
            jsonConfiguration.put("interfaceIdiom", Configuration.getInterfaceIdiom());
            jsonConfiguration.put("sessionTimeout", Configuration.getSessionTimeout());
            jsonConfiguration.put("sdkVersion", Configuration.getSdkVersion());
            jsonConfiguration.put("sdkPlatform", Configuration.getSdkPlatform());
            jsonConfiguration.put("timezone", Configuration.getTimezone());
        } catch (JSONException ex) {
            Ln.e(TAG, "cannot format configuration JSon");
        }

        return jsonConfiguration.toString();
    }

    /**
     * Delegates with Configuration's retry count as the number of attempts.
     */
    public String getUrlSubdomain(String FAID, URL url) {
        return getUrlSubdomain(FAID, url, Configuration.getRequestRetryCount());
    }

    /**
     * Posts the form-style text built by buildSubdomainContent and reads result.service_domain
     * from a reply whose success flag is true. Returns null when FAID is null, when no attempt got
     * a reply, when success is false, or when a key is missing. In the last case the JSONException
     * is logged.
     */
    private String getUrlSubdomain(String FAID, URL url, int nbTry) {
        String subdomain = null;

        if (FAID != null) {
            RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
            sender.setRequestTryCount(nbTry);
            sender.setUrl(url);
            sender.setContent(buildSubdomainContent(FAID));

            JSONObject jsonRespond = sender.sendRequest();
            if (jsonRespond != null) {
                try {
                    if (jsonRespond.getBoolean("success")) {
                        JSONObject result = jsonRespond.getJSONObject("result");
                        subdomain = result.getString("service_domain");
                    }
                } catch (JSONException exception) {
                    Ln.e(TAG, "Cannot read JSON for Subdomain request", exception);
                }
            }
        }
        return subdomain;
    }

    /**
     * Sends sessionData, parsed as a JSON object, together with FAID, and returns
     * result.sessionId. sessionData must be JSON object text, because a parse failure returns null
     * before any request is made. A null FAID or url is logged and yields null with no request
     * sent.
     */
    public String getSessionId(String FAID, URL url, String sessionData) {
        if (FAID != null && url != null) {
            RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
            sender.setUrl(url);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("sessionData", new JSONObject(sessionData));
            } catch (JSONException e) {
                Ln.e(TAG, "Cannot write JSON sessionData");
                return null;
            }

            try {
                jsonObject.put("FAID", FAID);
            } catch (JSONException exception) {
                Ln.e(TAG, "Cannot write JSON for Subdomain request", exception);
                return null;
            }

            // The body goes out without an explicit Content-Type, so only the Accept and
            // APIContext headers set by RequestSender are sent.
            sender.setContent(jsonObject.toString());

            JSONObject jsonRespond = sender.sendRequest();
            if (jsonRespond != null) {
                try {
                    if (jsonRespond.getBoolean("success")) {
                        JSONObject result = jsonRespond.getJSONObject("result");
                        return result.getString("sessionId");
                    }
                } catch (JSONException exception) {
                    Ln.e(TAG, "Cannot read JSON for SessionId request", exception);
                }
            }
        } else {
            Ln.e(TAG, "null attribute faid:" + FAID + " domain:" + url);
        }
        return null;
    }

    /**
     * Returns true without a request when the list is null or empty, so callers can treat that
     * case as already done. Otherwise it returns the reply's success flag, or false when no reply
     * comes, the flag is unreadable or the body cannot be built.
     */
    public boolean upload(String FAID, String sor, URL url, List<FAAttribute> attributes, String sdkVersion) {
        if ((attributes == null) || (attributes.size() == 0)) {
            Ln.d(TAG, "No attributes to upload, skipping");
            return true;
        }

        // A null FAID or sor is only logged; the request is still built and sent with the null
        // value.
        if ((FAID == null) || (sor == null)) {
            Ln.e(DorbeVex.class.getSimpleName(), "faid or sort cannot be null");
        }

        RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
        sender.setUrl(url);
        sender.addProperty("Content-Type", "application/json");

        JSONObject jsonObjectSent = new JSONObject();
        // Attributes are serialised by JsonUtils.toJson before the try, so a failure there is not
        // caught by the JSONException handler below.
        JSONArray jsonAttributes = JsonUtils.toJson(attributes);

        try {
            jsonObjectSent.put("sor", sor);
            jsonObjectSent.put("sdk_version", sdkVersion);
            jsonObjectSent.put("api_key", FAID);
            jsonObjectSent.put("package_name", Configuration.getBundleId());
            jsonObjectSent.put("sdk", Configuration.getSdkPlatform());
            // Replaces the sdk_version put a few lines above, so the body carries Configuration's
            // SDK version rather than the sdkVersion argument.
            jsonObjectSent.put("sdk_version", Configuration.getSdkVersion());
            jsonObjectSent.put("device_id", Configuration.getDeviceId());
            jsonObjectSent.put("customer_attribute_values", jsonAttributes);
            Ln.d(TAG, "User attributes to upload " + jsonObjectSent.toString());

        } catch (JSONException exception) {
            Ln.e(TAG, "Cannot write JSON for attributes request", exception);
            return false;
        }
        sender.setContent(jsonObjectSent.toString());
        boolean success = false;

        JSONObject jsonRespond = sender.sendRequest();
        if (jsonRespond != null) {
            try {
                // Catches any Exception, so a missing or non-boolean flag leaves success false.
                // The nested try stops a failure while printing the reply from escaping the
                // method.
                success = jsonRespond.getBoolean("success");
            } catch (Exception exception) {
                try {
                    Ln.e(TAG, "Cannot read attributes upload responses : " + jsonRespond.toString());
                } catch (Exception e) {
                    Ln.e(TAG, "Cannot read attributes upload responses : ", exception);
                }
            }
        }

        return success;
    }

    /**
     * Registers a test device under user_test_device with token and dvId. It calls handleRequest
     * directly, so there is exactly one attempt and no retry wait. The raw reply is returned
     * without checking its success flag. Returns null when UrlManager has no registration URL.
     */
    public JSONObject registerDevice(String token, String deviceId) {
        URL url = UrlManager.getInstance().getDeviceRegistrationURL();
        if (url == null) {
            return null;
        }

        RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
        sender.setUrl(url);

        sender.addProperty("Content-Type", "application/json");

        JSONObject jsonObjectSent = null;
        try {
            jsonObjectSent = new JSONObject();
            JSONObject user_test_device = new JSONObject();
            user_test_device.put("token", token);
            user_test_device.put("dvId", deviceId);

            jsonObjectSent.put("user_test_device", user_test_device);
        } catch (Exception e) {
        }

        if (jsonObjectSent != null) {
            sender.setContent(jsonObjectSent.toString());
            return sender.handleRequest();
        } else {
            return null;
        }

    }


    /**
     * Returns true when the list is empty and false when FAID is null or no reply arrives.
     * Otherwise it returns the reply's success flag, which is false if that flag cannot be read.
     */
    public boolean sendLogsToServer(String FAID, URL url, List<Session> sessions) {
        if (sessions.size() != 0) {
            if (FAID != null) {
                RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());

                sender.setUrl(url);
                JSONObject jsonObjectSent = new JSONObject();

                // The sessions array is built by the same JsonUtils call that getSessionsByteSize
                // measures, so that size covers this array but not the wrapper fields added below.
                JSONArray arraySessions = JsonUtils.sessionsToJSON(sessions);

                try {
                    jsonObjectSent.put("sessions", arraySessions);
                    jsonObjectSent.put("FAID", FAID);
                    jsonObjectSent.put("deviceId", Configuration.getDeviceId());
                    jsonObjectSent.put("sdk", Configuration.getSdkPlatform());
                    jsonObjectSent.put("sdkVersion", Configuration.getSdkVersion());
                    // requestDate is the time the body is built, not the time of a later retry,
                    // formatted by DateUtils.
                    jsonObjectSent.put("requestDate", new DateUtils().convertDateTimeToString(new Date()));
                    jsonObjectSent.put("packageName", Configuration.getBundleId());

                } catch (JSONException exception) {
                    Ln.e(TAG, "Cannot write JSON for Subdomain request", exception);
                    return false;
                }

                sender.setContent(jsonObjectSent.toString());
                JSONObject jsonRespond = sender.sendRequest();
                if (jsonRespond != null) {
                    boolean success = false;
                    try {
                        success = jsonRespond.getBoolean("success");
                    } catch (JSONException exception) {
                        Ln.e(TAG, "Cannot read JSON for SessionId request", exception);
                    }
                    return success;
                }
            }
        } else {
            Ln.d(TAG, "No session to send, skipping");
            return true;
        }
        return false;
    }

    /**
     * Sends the push token. The single optIn flag is copied into acceptAlert, acceptSound and
     * acceptBadge. Returns the reply's success flag, or false when there is no reply or a JSON
     * step throws.
     */
    public boolean sendNotificationToken(String FAID, URL url, String deviceId, String deviceToken, String bundleId, boolean optIn) {

        Ln.d(TAG, "sendNotificationToken for (token = " + deviceToken + " : optin =" + optIn + ")");
        RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
        sender.setUrl(url);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("FAID", FAID);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceToken", deviceToken);
            jsonObject.put("bundleId", bundleId);
            jsonObject.put("acceptAlert", optIn);
            jsonObject.put("acceptSound", optIn);
            jsonObject.put("acceptBadge", optIn);

            sender.setContent(jsonObject.toString());
            JSONObject jsonRespond = sender.sendRequest();
            if (jsonRespond != null) {
                return jsonRespond.getBoolean("success");
            } else {
                Ln.d(TAG, "No response from sendNotificationToken");
            }
        } catch (JSONException exception) {
            Ln.e(TAG, "Cannot read JSON for Campaigns request", exception);
        }
        return false;
    }

    /**
     * Fetches campaigns with a GET whose parameters are all in the query string, so no body is set
     * and RequestSender skips the write step. Starts from an empty list, which is returned
     * unchanged when no reply arrives, success is false or parsing throws. Otherwise
     * Campaign.parseList reads the result object.
     */
    public List<Campaign> getCampaigns(String FAID, URL url, String deviceId, String lang, String appBundle) {
        List<Campaign> listOfCampaigns = new ArrayList<Campaign>();

        RequestSender sender = new RequestSender(Configuration.isApplicationInDebug());
        // Device density and SDK version are taken from Configuration here, while FAID, deviceId,
        // lang and bundle come from the caller.
        sender.setUrl(buildCampaignUrl(FAID, url, deviceId, lang, appBundle, Configuration.getDeviceDensity(), Configuration.getSdkVersion()));
        sender.setRequestMethod("GET");

        JSONObject jsonRespond = sender.sendRequest();
        if (jsonRespond != null) {
            try {
                if (jsonRespond.getBoolean("success")) {
                    JSONObject jsonInAppWrapper = jsonRespond.getJSONObject("result");
                    listOfCampaigns = Campaign.parseList(jsonInAppWrapper);
                }
            } catch (JSONException exception) {
                Ln.e(TAG, "Cannot read JSON for Campaigns request", exception);
            }
        }
        return listOfCampaigns;
    }

    /**
     * The FAID is placed as is after the key, with no encoding.
     */
    private String buildSubdomainContent(String FAID) {
        return "FAID=" + FAID;
    }

    /**
     * Appends query parameters to the base URL's text in a fixed order. Values are inserted as is,
     * not URL-encoded, and a null value appears as the text null. If the built text is not a valid
     * URL, the base URL is returned unchanged, so the request still goes out without parameters.
     */
    URL buildCampaignUrl(String FAID, URL url, String deviceId, String lang, String appBundle, String density, String sdkVersion) {
        try {
            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            urlBuilder.append("?FAID=");
            urlBuilder.append(FAID);
            urlBuilder.append("&bundleId=");
            urlBuilder.append(appBundle);
            urlBuilder.append("&deviceId=");
            urlBuilder.append(deviceId);
            urlBuilder.append("&lang=");
            urlBuilder.append(lang);
            urlBuilder.append("&dpi=");
            urlBuilder.append(density);
            urlBuilder.append("&inapp_api_version=");
            urlBuilder.append(Configuration.getInAppAPIVersion());
            urlBuilder.append("&sdkVersion=");
            urlBuilder.append(sdkVersion);
            urlBuilder.append("&sdkPlatform=");
            urlBuilder.append(Configuration.getSdkPlatform());
            String finalUrl = urlBuilder.toString();

            return new URL(finalUrl);
        } catch (MalformedURLException e) {
            Ln.e(TAG, "Impossible to build Campaign url...", e);
            return url;
        }
    }
    
    /**
     * Builds the same query as buildCampaignUrl, but every value is read from Configuration
     * instead of from arguments. Returns null when either the given string or the built text is
     * not a valid URL.
     */
    private URL buildInAppUrl(String urlString) {
        try {
            URL url = new URL(urlString);

            StringBuilder urlBuilder = new StringBuilder();
            urlBuilder.append(url);
            urlBuilder.append("?FAID=");
            urlBuilder.append(Configuration.getDorbeVexId());
            urlBuilder.append("&bundleId=");
            urlBuilder.append(Configuration.getBundleId());
            urlBuilder.append("&deviceId=");
            urlBuilder.append(Configuration.getDeviceId());
            urlBuilder.append("&lang=");
            urlBuilder.append(Configuration.getLang());
            urlBuilder.append("&dpi=");
            urlBuilder.append(Configuration.getDeviceDensity());
            urlBuilder.append("&inapp_api_version=");
            urlBuilder.append(Configuration.getInAppAPIVersion());
            urlBuilder.append("&sdkVersion=");
            urlBuilder.append(Configuration.getSdkVersion());
            urlBuilder.append("&sdkPlatform=");
            urlBuilder.append(Configuration.getSdkPlatform());
            String finalUrl = urlBuilder.toString();

            return new URL(finalUrl);
        } catch (MalformedURLException e) {
            Ln.e(TAG, "Impossible to build Campaign url...", e);
            return null;
        }
    }

    /**
     * Size in bytes of the sessions' JSON array text as encoded by the platform default charset,
     * which is how RequestSender encodes bodies too. It does not include the wrapper fields that
     * sendLogsToServer adds.
     */
    public static int getSessionsByteSize(List<Session> sessions) {
        return JsonUtils.sessionsToJSON(sessions).toString().getBytes().length;
    }

    public static int getSessionByteSize(Session session) {
        return JsonUtils.sessionToJSON(session).toString().getBytes().length;
    }

    public static int getLogByteSize(Log log) {
        return JsonUtils.logToJSON(log).toString().getBytes().length;
    }

    /**
     * Downloads each campaign's zip in turn on the calling thread. Each requestInAppContent call
     * can sleep between retries, so total time grows with the number of campaigns and failures. A
     * null URL from buildInAppUrl is still set on the sender, and each download attempt then ends
     * in downloadInAppCampaign's catch block.
     */
    public void getInApp(List<InAppCampaign> campaigns) {
        for (InAppCampaign campaign : campaigns) {

            RequestSender requestSender = new RequestSender(Configuration.isApplicationInDebug());
            URL url = buildInAppUrl(campaign.getZipURL());
            requestSender.setUrl(url);
            if (url != null) {
                Ln.d("URL_DOWNLOAD" , url.toString() + " Identifier " + campaign.getIdentifier());
            }
            requestSender.setRequestMethod("GET");
            requestSender.requestInAppContent(campaign);
        }
    }


}
