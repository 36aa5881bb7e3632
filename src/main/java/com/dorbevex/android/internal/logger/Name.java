/*
 * String constants used as log names; LogManager stores the value, not the constant's name.
 * startNewSession logs the start-session name, setSessionForeground the foreground and background
 * names, and log(Location) the location name.
 */
package com.dorbevex.android.internal.logger;

public class Name {
    // System
    public static final String SYSTEM_START_SESSION = "FALogNameStartSession";
    /**
     * Changing any value here changes the name recorded in stored logs.
     */
    public static final String SYSTEM_END_SESSION = "FALogNameEndSession";
    public static final String SYSTEM_DURATION_SESSION = "FALogNameSessionDuration";
    // Automatic
    public static final String AUTO_ENTER_FOREGROUND = "FALogNameEnterForeground";
    public static final String AUTO_ENTER_BACKGROUND = "FALogNameEnterBackground";
    /**
     * Values must stay non-empty, because LogManager skips logs whose name is empty.
     */
    public static final String AUTO_OPEN_FROM_NOTIFICATION = "FALogNameApplicationOpenedFromPushMessage";
    public static final String AUTO_DID_RECEIVE_CAMPAIGN = "FALogNameDidReceiveTheCampaign";
    public static final String AUTO_RECEIVE_REMOTE_NOTIFICATION = "FALogNameReceivedRemoteNotification";
    public static final String AUTO_CONNECTION_STATUS = "FALogNameConnectionStatus";
    public static final String AUTO_USER_EXITED_AREA = "FALogNameUserExitedArea";
    public static final String AUTO_USER_ENTERED_AREA = "FALogNameUserEnteredArea";
    public static final String AUTO_LOCATION = "FALogNameLocation";
    // In App Campaigns
    public static final String AUTO_CAMPAIGN_DISPLAYED = "FALogNameInAppDisplayed";
    public static final String AUTO_CAMPAIGN_DISMISSED = "FALogNameInAppDismissed";
    /**
     * The evaluation constants for rate, positive and negative presses differ only in their
     * value's middle word.
     */
    public static final String AUTO_CAMPAIGN_EVALUATION_BOOSTER_RATE_PRESSED = "FALogNameInAppEvaluationRatePressed";
    public static final String AUTO_CAMPAIGN_EVALUATION_BOOSTER_POS_PRESSED = "FALogNameInAppEvaluationPosPressed";
    public static final String AUTO_CAMPAIGN_EVALUATION_BOOSTER_NEG_PRESSED = "FALogNameInAppEvaluationNegPressed";
    // Unless Conditions
    public static final String AUTO_UNLESS_CONDITION_REACHED = "FALogNameUnlessConditionsReached";
    public static final String AUTO_TRIGGER_REACHED = "FALogNameTriggersReached";
    // Error
    public static final String ERROR_CRASH = "FALogNameCrash";
    //User
    public static final String AUTO_USER_OPTED_OUT = "FALogNameUserOptedOut";
    public static final String AUTO_USER_OPTED_IN = "FALogNameUserOptedIn";
}
