/*
 * String keys shared by this package's JSON code: each constant names a field in a JSON request,
 * stored record or response, grouped by topic (SDK, network, bundle, attributes, inbox messages,
 * notifications, session, device, logs, registration). JsonUtils reads the log, session, attribute
 * and inbox keys when it builds or parses JSON. Some keys share one string value under different
 * constant names, so two constants can address the same JSON field.
 */
package com.dorbevex.android.internal.network;

/**
 * Constants used in communication class and Attribute
 *
 */
class Constants {

	/**
	 * Key for the FAID
	 *
	 */
	public static final String FAID = "FAID";
	/**
	 * Holds the same "FAID" string as FAID, so either constant addresses the same field.
	 */
	public static final String JSON_FAID = "FAID";


	// SDK
	/** OS */
	public static final String JSON_OS = "OS";

	/** API_VERSION */
	public static final String JSON_API_VERSION = "inapp_api_version";

	/** API_KEY */
	public static final String JSON_API_KEY = "api_key";

	/** SDK_VERSION */
	public static final String JSON_ATTRIBUTE_SDK_VERSION = "sdk_version";
	/**
	 * Camel-case form of the SDK version key; JSON_ATTRIBUTE_SDK_VERSION holds the snake-case
	 * "sdk_version", so pick the constant that matches the payload being built.
	 */
	public static final String JSON_SDK_VERSION = "sdkVersion";

    /** SDK_Platform */
    public static final String JSON_SDK_PLATFORM = "sdkPlatform";

	/** LANG */
	public static final String JSON_LANG = "lang";

	/** DENSITY */
	public static final String JSON_DENSITY = "dpi";


	// NETWORK

	/** MNC */
	public static final String JSON_MNC = "MNC";

	/** MCC */
	public static final String JSON_MCC = "MCC";

	/** TIMEZONE */
	public static final String JSON_TIMEZONE = "timezone";


	// BUNDLE
	/** BUNDLE_VERSION */
	public static final String JSON_BUNDLE_VERSION = "bundleVersion";

	/**  BUNDLE_ID */
	public static final String JSON_BUNDLE_ID = "bundleId";

	/** BUILD_NUMBER  */
	public static final String JSON_BUILD_NUMBER = "buildNumber";




	// Keys
	/** KEY_ATTRIBUTE */
	public static final String JSON_KEY_ATTRIBUTE = "customer_attribute_values";

	/** KEY_ATTRIBUTE_SORT */
	public static final String JSON_KEY_ATTRIBUTE_SORT = "sor";

	/** JSON_INTERFACE_IDIOM */
	public static final String JSON_INTERFACE_IDIOM = "interfaceIdiom";


	// Attribute Keys
	public static final String JSON_ATTRIBUTE_ACTION_TYPE = "action_type";
    /**
     * Same string as JSON_LOG_SDK, but grouped here for attribute payloads.
     */
    public static final String JSON_ATTRIBUTE_SDK = "sdk";
	/**
	 * Same value as JSON_API_KEY; either constant writes the same field.
	 */
	public static final String JSON_ATTRIBUTE_API_KEY = "api_key";
	/**
	 * JsonUtils writes this key together with the customer id type and attribute key for every
	 * serialized attribute.
	 */
	public static final String JSON_ATTRIBUTE_CUSTOMER_ID = "customer_id";
	public static final String JSON_ATTRIBUTE_CUSTOMER_ID_TYPE = "customer_id_type";
	/**
	 * JsonUtils writes this key as JSON null when the attribute has no value, so the field is
	 * present in each attribute object.
	 */
	public static final String JSON_ATTRIBUTE_VALUE = "attribute_value";
	public static final String JSON_ATTRIBUTE_KEY = "attribute_key";
	/**
	 * Filled with the attribute's added time after conversion through DateUtils.
	 */
	public static final String JSON_ATTRIBUTE_DATE = "attribute_date";
	public static final String JSON_ATTRIBUTE_DEVICE_ID = "device_id";
	public static final String JSON_ATTRIBUTE_PACKAGE_NAME = "package_name";

	// Messages
	public static final String JSON_INBOX_ID = "inbox_id";
	/**
	 * Inbox keys from here down are written by JsonUtils.toJson for a push message and read back
	 * by JsonUtils.create, so both sides must keep the same strings.
	 */
	public static final String JSON_INBOX_CAMPAIGN_ID  = "inbox_campaignId";
	public static final String JSON_INBOX_TITLE = "inbox_title";
	public static final String JSON_INBOX_BODY = "inbox_body";
	/**
	 * Stored and read as a boolean.
	 */
	public static final String JSON_INBOX_IS_PUSH = "is_push";
	public static final String JSON_INBOX_IS_IN_APP = "is_inapp";
	/**
	 * The raw data is stored as a JSON string rather than a nested object, and create parses it
	 * back.
	 */
	public static final String JSON_INBOX_RAWDATA = "inbox_rawdata";
	/**
	 * Constant name kept as it stands; its value is the deep-link URL field.
	 */
	public static final String JSON_INBOX_DEEPLINKG_URL = "inbox_deepLinkUrl";
	public static final String JSON_INBOX_TYPE = "inbox_type";
	public static final String JSON_INBOX_URL = "inbox_url";
	public static final String JSON_INBOX_LAYOUT = "inbox_layout";
	/**
	 * Unlike the raw data, the params are stored as a nested JSON object.
	 */
	public static final String JSON_INBOX_PARAMS = "inbox_params";

	// Response
	/** RESULT */
	public static final String JSON_RESULT = "result";


	// Response
	/** SUCCESS */
	public static final String JSON_SUCCESS = "success";




	// Notifications
	/** DEVICE_TOKEN */
	public static final String JSON_DEVICE_TOKEN = "deviceToken";

	/** DEVICE_ID */
	public static final String JSON_DEVICE_ID = "deviceId";

	/** JSON_ACCEPT_ALERT */
	public static final String JSON_ACCEPT_ALERT = "acceptAlert";

	/** JSON_ACCEPT_BADGE */
	public static final String JSON_ACCEPT_BADGE = "acceptBadge";

	/** JSON_ACCEPT_SOUND */
	public static final String JSON_ACCEPT_SOUND = "acceptSound";


	// Session

	/** SESSION_ID */
	public static final String JSON_SESSION_ID = "sessionId";

	/** SESSION_DATA */
	public static final String JSON_SESSION_DATA = "sessionData";

	/** JSON_SESSION_TIMEOUT */
	public static final String JSON_SESSION_TIMEOUT = "sessionTimeout";




	// Device

	/** DEVICE_TYPE */
	public static final String JSON_DEVICE_TYPE = "deviceType";

	/** DEVICE_MODEL */
	public static final String JSON_DEVICE_MODEL = "deviceModel";

	/** SERVICE_DOMAIN */
	public static final String JSON_SERVICE_DOMAIN = "service_domain";

	/** JSON_JAILBROKEN */
	public static final String JSON_JAILBROKEN = "jailbroken";


	// LOGS
	/** LOGS */
	public static final String JSON_SESSIONS = "sessions";

	/** LOG_DATE */
	public static final String JSON_LOG_DATE = "logDate";

	/** LOG_TYPE */
	public static final String JSON_LOG_TYPE = "logType";

	/** LOG_NAME */
	public static final String JSON_LOG_NAME = "logName";

	/** LOG_DETAILS */
	public static final String JSON_LOG_DETAILS = "logDetails";

	/** LOG_USER_ID */
	public static final String JSON_LOG_USER_ID = "logUserId";

	/** LOG_REQUEST_DATE */
	public static final String JSON_LOG_REQUEST_DATE  = "requestDate";

	/** LOG_SESSION_ID */
	public static final String JSON_LOG_SESSION_ID = "sessionId";

	/** LOG_SDK_VERSION */
	public static final String JSON_LOG_SDK_VERSION = "sdkVersion";

	/** LOG_SDK */
	public static final String JSON_LOG_SDK = "sdk";

	/** LOG_DEVICE_ID */
	public static final String JSON_LOG_DEVICE_ID = "deviceId";

	/** PACKAGE_NAME */
	public static final String JSON_LOG_PACKAGE_NAME = "packageName";

	/** LOGS */
	public static final String JSON_LOG_LOGS = "logs";

	// Registration Values
	/** DEVICE_TOKEN */
	public static final String REGISTRATION_DEVICE_TOKEN = "token";

	/** DEVICE_ID */
	public static final String REGISTRATION_DEVICE_ID = "dvId";

	// Registration Values
	/** TEST_USER */
	public static final String REGISTRATION_TEST_USER = "user_test_device";

}
