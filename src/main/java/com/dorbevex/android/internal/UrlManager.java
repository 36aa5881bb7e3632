package com.dorbevex.android.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.service.RequestService;
import com.dorbevex.android.internal.utils.Ln;
import com.dorbevex.android.internal.utils.PrefsUtils;

import java.net.URL;

/**
 * This class builds the service URLs from the stored protocol, host and sub-domain.
 */
public class UrlManager {

    private static final String KEY_HOST = "com.dorbevex.prefs.key_host";
    private static final String KEY_PROTOCOL = "com.dorbevex.prefs.key_protocol";
    public static final String KEY_SUB_DOMAIN = "com.dorbevex.prefs.DOMAIN_URL";
    private static final UrlManager instance = new UrlManager();
    private SharedPreferences prefs;

    private String host = DorbeVexSettings.DEFAULT_HOST;
    private String protocol = DorbeVexSettings.DEFAULT_PROTOCOL;

    /**
     * Initiliase le context de UrlManager
     * @param context
     */
    public static void init(final Context context) {
        // initialisation du host et du protocol
        instance.prefs = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);

        instance.host = instance.prefs.getString(KEY_HOST, DorbeVexSettings.DEFAULT_HOST);
        instance.protocol = instance.prefs.getString(KEY_PROTOCOL, DorbeVexSettings.DEFAULT_PROTOCOL);
        // Host and protocol are reset together so a stored host is never paired with the default
        // protocol by mistake.
        if (instance.host == null) {
            instance.host = DorbeVexSettings.DEFAULT_HOST;
            instance.protocol = DorbeVexSettings.DEFAULT_PROTOCOL;
        }
    }

    /**
     * Sets Custom URL
     * @param context {@link Context}
     * @param protocol accepted values are http or https
     * @param host domain of the service. Ex ".follow-apps.com"
     */
    public static void setCustomURL(final Context context, final String protocol, final String host) {
        instance.host = host;
        instance.protocol = protocol;
        instance.prefs = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = instance.prefs.edit();
        if (host == null || protocol == null) {
            instance.host = DorbeVexSettings.DEFAULT_HOST;
            instance.protocol = DorbeVexSettings.DEFAULT_PROTOCOL;
            // This branch removes both keys and commits at once; the shared commit below then
            // writes an editor with nothing left to change.
            editor.remove(KEY_HOST).remove(KEY_PROTOCOL).commit();
        } else {
            editor.putString(KEY_HOST, host).putString(KEY_PROTOCOL, protocol);
        }
        // Runs for both branches, so the new host and protocol are persisted before the domain is
        // reloaded.
        PrefsUtils.commitOrApply(editor);
        // Asks the request service to fetch the sub-domain again, since the stored one belonged to
        // the previous host.
        RequestService.reloadDomainIntent();
    }

    /**
     * Retourne une instance unique de l'objet
     * @return
     */
    public static UrlManager getInstance() {
        return instance;
    }

    /**
     * Constructeur privé de l'objet
     */
    private UrlManager() {}

    /**
     * Construit l'url du endpoint attribute
     * @return
     */
    public synchronized URL getUploadAttributeUrl() {
        String subdomain = getDomain();
        if (subdomain == null) {
            return null;
        }
        return createURL(String.format(protocol + "://sor-%s"
                + host + DorbeVexSettings.SEND_ATTRIBUTE_PROD, subdomain));
    }

    /**
     * Construit l'url du endpoint domain
     * @return
     */
    public synchronized URL getSubdomainUrl() {
        return createURL(protocol + "://auth" + host + DorbeVexSettings.SERVICE_DOMAIN_PROD);
    }

    /**
     * Construit l'url du endpoint sessionId
     * @return
     */
    public synchronized URL getSessionIdUrl() {
        return getUrlLog(DorbeVexSettings.SERVICE_ID_PROD);
    }

    /**
     * Construit l'url du endpoint log
     * @return
     */
    public synchronized URL getSendLogsUrl() {
        return getUrlLog(DorbeVexSettings.SEND_LOGS_PROD);
    }

    /**
     * Construit l'url du endpoint campaign
     * @return
     */
    public synchronized URL getCampaignsUrl() {
        return getUrlLog(DorbeVexSettings.CAMPAIGNS_PROD);
    }

    /**
     * Construit l'url du endpoint notification
     * @return
     */
    public synchronized URL getNotificationsUrl() {
        return getUrlLog(DorbeVexSettings.NOTIFICATION_PROD);
    }

    /**
     * Retourne la partie Log de l'url
     * @return
     */
    private URL getUrlLog(final String extension) {
        String subdomain = getDomain();
        if (subdomain == null) {
            return null;
        }
        return createURL(String.format(protocol + "://%s"
                + host + extension, subdomain));

    }

    /**
     * Instancie la construction de l'url
     * @param url
     * @return
     */
    private URL createURL(String url) {
        URL logsUrl = null;

        try {
            logsUrl = new URL(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return logsUrl;
    }

    /**
     * Retourne le domain de l'url
     * @return
     */
    private String getDomain() {
        String domain = null;
        try {
            domain = instance.prefs.getString(KEY_SUB_DOMAIN, null);
        } catch (Exception e) {
            Ln.d(DorbeVex.class.getSimpleName(), "Error retrieving the domain name");

        }
        return domain;
    }

    /**
     * Reset le prefs
     * @param context {@link Context}
     */
    public static void reset(Context context) {
        instance.prefs = context.getSharedPreferences("dorbevex_pending", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = instance.prefs.edit();
        editor.remove(KEY_HOST).remove(KEY_PROTOCOL).commit();
        PrefsUtils.commitOrApply(editor);
    }

    public URL getDeviceRegistrationURL() {
        String subdomain = getDomain();
        if (subdomain == null) {
            return null;
        }
        // Every "sdk" in the whole built URL becomes "api", e.g. sub-domain "x-sdk" gives
        // "x-api.follow-apps.com".
        String urlString = String.format(protocol + "://%s" + host + DorbeVexSettings.DEVICE_REGISTRATION_URL, subdomain).replace("sdk", "api");
        return createURL(urlString);
    }
}
