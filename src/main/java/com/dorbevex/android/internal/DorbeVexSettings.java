package com.dorbevex.android.internal;

class DorbeVexSettings {
    // DEFAULT URLs WITHOUT PROTOCOL
    static final String DEFAULT_HOST = ".follow-apps.com";
    static final String DEFAULT_PROTOCOL = "https";
    /**
     * Used by UrlManager.getDeviceRegistrationURL, which replaces every "sdk" in the finished URL
     * with "api".
     */
    public static final String DEVICE_REGISTRATION_URL = "/api/user_test_devices/register_device_id";

    static final String IN_APP_API_VERSION = "1.0";

    /**
     * Extension of the prod urls
     */
    static final String SEND_ATTRIBUTE_PROD = "/api/attribute_values";
    final static String SERVICE_DOMAIN_PROD = "/api/deployment";
    static final String SERVICE_ID_PROD = "/api/sessionId";
    static final String SEND_LOGS_PROD = "/api/logs";
    static final String CAMPAIGNS_PROD = "/api/campaigns";
    static final String NOTIFICATION_PROD = "/api/notification";


    static final String DORBEVEX_SDK_PLATFORM = "Android";
    static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    static final int REQUEST_RETRY_VALUE = 10;
    /**
     * Written as 25 * 1000, which is 25000.
     */
    static final int REQUEST_TIMEOUT = 25 * 1000;
    static final boolean DEFAULT_PUSH_AUTHORIZATION = true;
    static final boolean DEFAULT_COLLECT_LOCATION_LOGS_AUTHORIZATION = false;
    static final boolean DEFAULT_COLLECT_LOGS_AUTHORIZATION = true;
    static final int DEFAULT_SESSION_DURATION = 120;
}
