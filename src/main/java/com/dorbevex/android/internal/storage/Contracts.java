/*
 * Holds the table and column names of the SDK's local database as constants, with no behaviour of
 * its own. Each nested class describes one table: its TABLE_NAME, its column names and an
 * ALL_COLUMNS array for selecting every column. Most of these classes implement BaseColumns and
 * list the inherited _ID first. Tables are related only by sharing column names, such as
 * session_local_id and campaign_identifier; these constants declare no enforced link.
 */
package com.dorbevex.android.internal.storage;

import android.provider.BaseColumns;

/**
 * Class containing the class declaration of the DB columns
 */
class Contracts {
    /** No instances */
    private Contracts() {}

    /** Logs database entry */
    static abstract class LogEntry implements BaseColumns {
        /**
         * The logs table holds each Log that StorageService inserts after it passes validation.
         */
        public static final String TABLE_NAME = "logs";
        /**
         * This is the same string as SessionEntry.COLUMN_NAME_SESSION_LOCAL_ID. Logs are grouped
         * by it when a session's logs are fetched or their user id is updated.
         */
        public static final String COLUMN_NAME_SESSION_LOCAL_ID = "session_local_id";
        public static final String COLUMN_NAME_NAME = "log_name";
        public static final String COLUMN_NAME_USER_ID = "log_user_id";
        /**
         * Holds the log date that StorageService builds from the millisecond value passed in the
         * intent.
         */
        public static final String COLUMN_NAME_LOG_DATE = "log_date";
        public static final String COLUMN_NAME_TYPE = "log_type";
        public static final String COLUMN_NAME_DETAILS = "log_details";
        public static final String COLUMN_NAME_SENT = "log_sent";

        /**
         * When used as a projection, the order of this array is the order of columns in the
         * result, so any reader that goes by index depends on it.
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_SESSION_LOCAL_ID,
                COLUMN_NAME_NAME,
                COLUMN_NAME_USER_ID,
                COLUMN_NAME_LOG_DATE,
                COLUMN_NAME_TYPE,
                COLUMN_NAME_DETAILS,
                COLUMN_NAME_SENT
        };
    }

    /** Sessions database entry */
    static abstract class SessionEntry implements BaseColumns {
        public static final String TABLE_NAME = "sessions";
        /**
         * The local id and session_id are separate columns. StorageService creates sessions with
         * only the local id and a start date.
         */
        public static final String COLUMN_NAME_SESSION_LOCAL_ID = "session_local_id";
        public static final String COLUMN_NAME_SESSION_ID = "session_id";
        public static final String COLUMN_NAME_START_DATE = "start_date";
        public static final String COLUMN_NAME_ID_DATE = "id_date";
        /**
         * closeSessions in StorageService skips sessions already reported as closed and marks the
         * rest closed.
         */
        public static final String COLUMN_NAME_CLOSED = "closed";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_SESSION_LOCAL_ID,
                COLUMN_NAME_SESSION_ID,
                COLUMN_NAME_START_DATE,
                COLUMN_NAME_ID_DATE,
                COLUMN_NAME_CLOSED
        };
    }

    /** User Attributes database entry */
    static abstract class AttributeEntry implements BaseColumns {
        public static final String TABLE_NAME = "user_attribute";
        public static final String COLUMN_NAME_ATTRIBUTES_CUSTOMER_ID = "customer_id";
        public static final String COLUMN_NAME_ATTRIBUTES_CUSTOMER_ID_TYPE = "customer_id_type";
        public static final String COLUMN_NAME_ATTRIBUTES_KEY = "attribute_key";
        public static final String COLUMN_NAME_ATTRIBUTES_VALUE = "attribute_value";
        public static final String COLUMN_NAME_ATTRIBUTES_TYPE = "attribute_type";
        public static final String COLUMN_NAME_ATTRIBUTES_ACTION_TYPE = "action_type";
        public static final String COLUMN_NAME_ATTRIBUTES_ADDED_TIME = "attribute_added_time";

        /**
         * Unlike most tables here, ALL_COLUMNS omits _ID, so a query using it does not return the
         * row id.
         */
        public static final String[] ALL_COLUMNS = new String[] {
                COLUMN_NAME_ATTRIBUTES_CUSTOMER_ID,
                COLUMN_NAME_ATTRIBUTES_CUSTOMER_ID_TYPE,
                COLUMN_NAME_ATTRIBUTES_KEY,
                COLUMN_NAME_ATTRIBUTES_VALUE,
                COLUMN_NAME_ATTRIBUTES_TYPE,
                COLUMN_NAME_ATTRIBUTES_ACTION_TYPE,
                COLUMN_NAME_ATTRIBUTES_ADDED_TIME
        };
    }

    /** FA Push Notifications database entry */
    static abstract class FollowPushMessageEntry implements BaseColumns {
        public static final String TABLE_NAME = "fa_push_message";
        /**
         * The column is literally named "id", which is separate from the inherited "_id". Like the
         * attribute table, ALL_COLUMNS here leaves out _ID.
         */
        public static final String COLUMN_NAME_FA_PUSH_MESSAGE_ID = "id";
        public static final String COLUMN_NAME_FA_PUSH_MESSAGE_TYPE = "type";
        public static final String COLUMN_NAME_FA_PUSH_MESSAGE_DATA = "data";
        public static final String COLUMN_NAME_FA_PUSH_MESSAGE_ADDED_TIME = "added_time";
        public static final String COLUMN_NAME_FA_PUSH_MESSAGE_STATE = "state";

        public static final String[] ALL_COLUMNS = new String[] {
                COLUMN_NAME_FA_PUSH_MESSAGE_ID,
                COLUMN_NAME_FA_PUSH_MESSAGE_TYPE,
                COLUMN_NAME_FA_PUSH_MESSAGE_DATA,
                COLUMN_NAME_FA_PUSH_MESSAGE_ADDED_TIME,
                COLUMN_NAME_FA_PUSH_MESSAGE_STATE
        };
    }

    /** Campaigns database entry */
    static abstract class CampaignEntry implements BaseColumns {
        public static final String TABLE_NAME = "campaigns";
        /**
         * identifier is the value that the campaign_identifier columns of the trigger, event and
         * geofencing tables share by name.
         */
        public static final String COLUMN_NAME_IDENTIFIER = "identifier";
        public static final String COLUMN_NAME_HAS_TRIGGER = "has_trigger";
        public static final String COLUMN_NAME_NAME = "name";
        public static final String COLUMN_NAME_START_DATE = "start_date";
        public static final String COLUMN_NAME_END_DATE = "end_date";
        public static final String COLUMN_NAME_TYPE = "type";
        public static final String COLUMN_NAME_CONTENT = "content";
        /**
         * viewed, triggered and canceled hold per-campaign state that campaign handling reads and
         * updates, for example when a canceled campaign is marked viewed.
         */
        public static final String COLUMN_NAME_VIEWED = "viewed";
        public static final String COLUMN_NAME_TRIGGERED = "triggered";
        public static final String COLUMN_NAME_CANCELED = "canceled";
        /**
         * in_app_delay is stored alongside the campaign's content and type.
         */
        public static final String COLUMN_NAME_IN_APP_DELAY = "in_app_delay";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_IDENTIFIER,
                COLUMN_NAME_HAS_TRIGGER,
                COLUMN_NAME_NAME,
                COLUMN_NAME_START_DATE,
                COLUMN_NAME_END_DATE,
                COLUMN_NAME_TYPE,
                COLUMN_NAME_CONTENT,
                COLUMN_NAME_VIEWED,
                COLUMN_NAME_TRIGGERED,
                COLUMN_NAME_CANCELED,
                COLUMN_NAME_IN_APP_DELAY
        };
    }

    /** Campaigns trigger configuration database entry */
    static abstract class CampaignTriggerConfEntry implements BaseColumns {
        public static final String TABLE_NAME = "triggers_confs";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        public static final String COLUMN_NAME_BOOLEAN_LOGIC = "boolean_logic";
        public static final String COLUMN_NAME_EVERY_TIME = "every_time";

        /**
         * The array lists every_time before boolean_logic, the reverse of the declaration order,
         * so an index-based reader must follow this array.
         */
        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_EVERY_TIME,
                COLUMN_NAME_BOOLEAN_LOGIC
        };
    }

    /** Campaigns trigger database entry */
    static abstract class CampaignTriggerEntry implements BaseColumns {
        public static final String TABLE_NAME = "triggers";
        /**
         * trigger_conf_identifier appears with the same name in the triggers, unless_event and
         * geofencing_areas tables.
         */
        public static final String COLUMN_NAME_TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        public static final String COLUMN_NAME_BOOLEAN_LOGIC = "boolean_logic";
        /**
         * app_launch_count is stored per trigger row. StorageService raises the app launch count
         * each time a start-session log is stored.
         */
        public static final String COLUMN_NAME_APP_LAUNCH_COUNT = "app_launch_count";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_TRIGGER_CONF_IDENTIFIER,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_BOOLEAN_LOGIC,
                COLUMN_NAME_APP_LAUNCH_COUNT
        };
    }

    /** Campaigns unless event configuration database entry */
    static abstract class CampaignTriggerConfUnlessEventEntry implements BaseColumns {
        /**
         * The unless_event table has the same shape as triggers minus app_launch_count: a conf id,
         * a campaign id and boolean_logic.
         */
        public static final String TABLE_NAME = "unless_event";
        public static final String COLUMN_NAME_TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        public static final String COLUMN_NAME_BOOLEAN_LOGIC = "boolean_logic";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_TRIGGER_CONF_IDENTIFIER,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_BOOLEAN_LOGIC
        };
    }

    /** Campaigns trigger event configuration database entry */
    static abstract class CampaignEventConfEntry implements BaseColumns {
        public static final String TABLE_NAME = "event_conf";
        /**
         * The event configuration refers to its parent by trigger_identifier, unlike the
         * trigger_conf_identifier used elsewhere.
         */
        public static final String COLUMN_NAME_TRIGGER_IDENTIFIER = "trigger_identifier";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        public static final String COLUMN_NAME_IDENTIFIER = "identifier";
        /**
         * threshold, count and operator sit together in one row. The trigger manager increments
         * event counts when a matching log arrives.
         */
        public static final String COLUMN_NAME_THRESHOLD = "threshold";
        public static final String COLUMN_NAME_COUNT = "count";
        public static final String COLUMN_NAME_OPERATOR = "operator";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_TRIGGER_IDENTIFIER,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_IDENTIFIER,
                COLUMN_NAME_THRESHOLD,
                COLUMN_NAME_COUNT,
                COLUMN_NAME_OPERATOR
        };
    }

    /** Events database entry */
    static abstract class CampaignEventEntry implements BaseColumns {
        public static final String TABLE_NAME = "events";
        public static final String COLUMN_NAME_EVENT_CONF_IDENTIFIER = "event_conf_identifier";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        public static final String COLUMN_NAME_NAME = "name";
        /**
         * is_unless_event lets one table hold both trigger events and unless-events.
         * unless_event_triggered records whether an unless-event has fired.
         */
        public static final String COLUMN_NAME_IS_UNLESS_EVENT = "is_unless_event";
        public static final String COLUMN_NAME_TYPE = "type";
        /**
         * detail_string and detail_hash are stored side by side, letting log details be matched
         * against an event.
         */
        public static final String COLUMN_NAME_DETAIL_STRING = "detail_string";
        public static final String COLUMN_NAME_DETAIL_HASH = "detail_hash";
        public static final String COLUMN_NAME_UNLESS_EVENT_TRIGGERED = "unless_event_triggered";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_EVENT_CONF_IDENTIFIER,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_NAME,
                COLUMN_NAME_IS_UNLESS_EVENT,
                COLUMN_NAME_TYPE,
                COLUMN_NAME_DETAIL_STRING,
                COLUMN_NAME_DETAIL_HASH,
                COLUMN_NAME_UNLESS_EVENT_TRIGGERED
        };
    }

    /** Geofencing areas database entry */
    static abstract class CampaignGeofencingAreaEntry implements BaseColumns {
        public static final String TABLE_NAME = "geofencing_areas";
        public static final String COLUMN_NAME_TRIGGER_CONF_IDENTIFIER = "trigger_conf_identifier";
        public static final String COLUMN_NAME_CAMPAIGN_IDENTIFIER = "campaign_identifier";
        /**
         * Each area has an id, a center given by latitude and longitude, and a radius.
         * StorageService registers geofences for all areas when a service instance is created.
         */
        public static final String COLUMN_NAME_AREA_ID = "area_id";
        public static final String COLUMN_NAME_LATITUDE = "latitude";
        public static final String COLUMN_NAME_LONGITUDE = "longitude";
        public static final String COLUMN_NAME_RADIUS = "radius";

        public static final String[] ALL_COLUMNS = new String[] {
                _ID,
                COLUMN_NAME_TRIGGER_CONF_IDENTIFIER,
                COLUMN_NAME_CAMPAIGN_IDENTIFIER,
                COLUMN_NAME_AREA_ID,
                COLUMN_NAME_LATITUDE,
                COLUMN_NAME_LONGITUDE,
                COLUMN_NAME_RADIUS
        };
    }
}
