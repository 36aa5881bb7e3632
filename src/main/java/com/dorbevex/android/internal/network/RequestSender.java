/*
 * Wraps HTTP exchanges over HttpURLConnection. A caller sets URL, method, body and extra headers,
 * then calls sendRequest for retried JSON requests, handleRequest for a single attempt, or
 * requestInAppContent to download and unzip a zip file. Each instance holds the state of one
 * request, so RequestManager creates a new one per call. Failed attempts are retried with waits
 * that grow with the square of the attempt number, up to five minutes. Errors are logged and
 * turned into null or false rather than thrown.
 */
package com.dorbevex.android.internal.network;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.object.campaigns.InAppCampaign;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.internal.utils.UnzipUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

class RequestSender {
    private static final String TAG = DorbeVex.class.getSimpleName();
    /**
     * Backoff bounds are in milliseconds: the cap is 300000 and each step is 5000.
     */
    private static final int MAX_WAIT_TIME_BETWEEN_RETRY = 5 * 60 * 1000;
    private static final int STEP_WAIT_TIME_BETWEEN_RETRY = 5 * 1000;
    private URL url;
    private String requestMethod = "POST";
    private String content;
    /**
     * Read from Configuration when the sender is built, and setRequestTryCount overrides it. A
     * value of zero or less means sendRequest returns null and requestInAppContent does nothing,
     * with no attempt made.
     */
    private int requestTryCount = Configuration.getRequestRetryCount();
    /**
     * Headers applied to every connection opened by handleRequest. Accept and APIContext are
     * always present, and addProperty can add entries or replace them.
     */
    private final Map<String, String> requestProperties = new HashMap<String, String>();
    /**
     * 64 KiB chunk used when copying a zip download to disk.
     */
    private static final int BUFFER_SIZE = 1024 * 64;


    public RequestSender(boolean onDev) {
        requestProperties.put("Accept", "application/json");
        // APIContext tells the server DEV or PROD, based on the flag passed in.
        requestProperties.put("APIContext", onDev ? "DEV" : "PROD");
    }

    public void setRequestTryCount(int requestTryCount) {
        this.requestTryCount = requestTryCount;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    /**
     * Calls handleRequest up to requestTryCount times and stops at the first non-null reply. With
     * a count of 1, a failure returns at once with no wait.
     */
    JSONObject sendRequest() {
        JSONObject json = null;
        for (int nbTry = 0; nbTry < requestTryCount; ++nbTry) {
            Ln.d(TAG, "Launch request " + nbTry);
            json = handleRequest();

            if (json != null) {
                Ln.d(TAG, "Successful request " + nbTry);
                break;
            } else if (requestTryCount == 1) {
                return json;
            } else {
                // Quadratic backoff, capped at MAX_WAIT_TIME_BETWEEN_RETRY
                int newWaitTime = Math.min((nbTry + 1) * STEP_WAIT_TIME_BETWEEN_RETRY * (nbTry + 1), MAX_WAIT_TIME_BETWEEN_RETRY);
                // Waits after attempts 0, 1 and 2 are 5000, 20000 and 45000 ms. From attempt 7 on,
                // the raw value of 320000 exceeds the cap, so 300000 is used. A wait also follows
                // the last failed attempt before null is returned.
                Ln.d(TAG, "Request attempt n°" + nbTry + " failed. Will retry in " + ((double) newWaitTime) * 1.0 / 1000.0 + " seconds");
                try {
                    Thread.sleep(newWaitTime);
                } catch (InterruptedException e) {
                    Ln.e(TAG, "Exception while waiting for next retry", e);
                }
            }
        }
        return json;
    }


    /**
     * Makes one attempt and returns the parsed JSON body. Returns null when url is null, the
     * connection cannot be opened, the body cannot be written, or the reply cannot be read or
     * parsed. HttpURLConnection's getInputStream throws for error statuses, so a 4xx or 5xx reply
     * also ends in null.
     */
    public JSONObject handleRequest() {
        Ln.d(TAG, "sendRequest(" + url + ", " + content);
        if (url == null) {
            return null;
        }


        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, taken from Configuration.
            connection.setConnectTimeout(Configuration.getRequestTimeout());

            for (final Map.Entry<String, String> propertyEntry : requestProperties.entrySet()) {
                connection.setRequestProperty(propertyEntry.getKey(), propertyEntry.getValue());
            }

            if (content != null) {
                connection.setDoOutput(true);
            }

            connection.setDoInput(true);
            connection.setRequestMethod(getRequestMethod());

        } catch (IOException exception) {
            Ln.e(TAG, "Cannot open connection to URL in sendRequest()", exception);
        }

        if (connection == null)
            return null;

        try {
            // A connect failure is only logged, and the method goes on to the write and read
            // steps.
            connection.connect();
        } catch (IOException e) {
            Ln.e(TAG, "Cannot connect to server", e);
        }

        if (content != null) {
            OutputStream out;
            try {
                out = new BufferedOutputStream(connection.getOutputStream());
                // Body bytes use the platform default charset.
                out.write(content.getBytes());
                out.flush();
            } catch (IOException exception) {
                Ln.e(TAG, "Cannot write content in input stream", exception);
                return null;
            }
        } else {
            Ln.d(TAG, "No content for this request : " + url.toString());
        }

        try {
            InputStream in;
            int responseCode = connection.getResponseCode();
            Ln.d(TAG, "Server response code : " + responseCode);
            in = new BufferedInputStream(connection.getInputStream());
            return readStream(in);
        } catch (IOException exception) {
            Ln.e(TAG, "Cannot read input stream from URL in sendRequest()", exception);
        } catch (JSONException exception) {
            Ln.e(TAG, "Cannot read input stream from URL in sendRequest()", exception);
        } finally {
            // Disconnects after the read step whether it succeeded or threw.
            connection.disconnect();
        }

        return null;
    }

    /**
     * Reads every line and joins them without line breaks before parsing, which JSON does not
     * need. A reply that is not one JSON object throws JSONException, which handleRequest catches.
     */
    private static JSONObject readStream(InputStream in) throws IOException, JSONException {
        StringBuilder osb = new StringBuilder();
        BufferedReader r = null;

        try {
            r = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = r.readLine()) != null) {
                osb.append(line);
            }
        } finally {
            if (r != null) {
                // Closing the reader also closes the underlying input stream.
                r.close();
            }
        }

        Ln.d(TAG, "Response received :" + osb.toString());
        return new JSONObject(new JSONTokener(osb.toString()));
    }

    Map<String, String> getRequestProperties() {
        return requestProperties;
    }

    public void addProperty(String key, String value) {
        requestProperties.put(key, value);
    }
    
    /**
     * Tries downloadInAppCampaign up to requestTryCount times, returning at the first success,
     * with the same backoff as sendRequest. Failure after all attempts is only logged, since
     * nothing is returned to the caller.
     */
    public void requestInAppContent(InAppCampaign campaign) {
        for (int nbTry = 0; nbTry < requestTryCount; ++nbTry) {

            if (downloadInAppCampaign(campaign))
                return;

            // Quadratic backoff, capped at MAX_WAIT_TIME_BETWEEN_RETRY
            int newWaitTime = Math.min((nbTry + 1) * STEP_WAIT_TIME_BETWEEN_RETRY * (nbTry + 1), MAX_WAIT_TIME_BETWEEN_RETRY);
            Ln.d(TAG, "Request attempt n°" + nbTry + " failed. Will retry in " + ((double) newWaitTime) * 1.0 / 1000.0 + " seconds");
            try {
                Thread.sleep(newWaitTime);
            } catch (InterruptedException e) {
                Ln.e(TAG, "Exception while waiting for next retry", e);
            }
        }
    }

    /**
     * Streams the response at url into the campaign's zip file, unzips it into the campaign's
     * folder and returns true. The zip is deleted in the finally block in every case, so after
     * success only the unpacked folder remains. On any exception the folder is deleted too, which
     * File.delete only does when the folder is empty.
     */
    private boolean downloadInAppCampaign(InAppCampaign campaign) {
        File file = InAppTemplateManager.getZipFile(campaign.getIdentifier());
        File folder = InAppTemplateManager.getOutFolder(campaign.getIdentifier());
        try {
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // Opens a plain connection, so requestProperties and requestMethod are not applied to
            // this download.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();

            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            int bytesRead = 0;
            byte[] buffer = new byte[BUFFER_SIZE];
            // read returns -1 at end of stream, and the loop stops on any non-positive count.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, bytesRead);
            }
            inputStream.close();
            fileOutputStream.close();
            UnzipUtility zipUtility = new UnzipUtility(file.getAbsolutePath(), folder.getAbsolutePath());
            zipUtility.unzip();
            Ln.d("IN_APP_CAMPAIGN", "Download in-app campaign Success");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Ln.d("IN_APP_CAMPAIGN", "Download in-app campaign Error :" + e.getMessage());
            try {
                folder.delete();
            } catch (Exception ex) {
            }
        } finally {
            file.delete();
        }
        return false;
    }

}
