/*
 * Holds stateless function objects that map JSON values to notification models, plus an action
 * filter; the private constructor stops the holder itself from being created, so callers pass
 * these objects wherever a function of the matching type is expected.
 */
package app.notifications

import actions.Action
import json.JsonException
import json.JsonValue

class NotificationMapper private constructor() {
    object FILTER : (Action) -> Boolean {
        /**
         * Accepts every action, so filtering through this object keeps the whole input.
         */
        override fun invoke(actions: Action): Boolean = true
    }

    object OPTIONS : (JsonValue) -> ChatTheme {
        override fun invoke(jsonValue: JsonValue): ChatTheme {
            // Uses optMap rather than requireMap, so this mapper does not insist on a JSON object
            // the way STATE_PARSER does.
            return ChatTheme(jsonValue.optMap())
        }
    }

    object FALLBACK : (JsonValue) -> FallbackInfo {
        override fun invoke(jsonValue: JsonValue): FallbackInfo {
            return FallbackInfo(jsonValue.optMap())
        }
    }

    object STATE_PARSER : (JsonValue) -> StatusInfo {
        override fun invoke(jsonValue: JsonValue): StatusInfo {
            // Six boolean fields are mandatory: a missing key throws JsonException naming that
            // key, and a present key is read with getBoolean(false). Only
            // notificationPermissionStatus may be absent, which gives null. Arguments are
            // evaluated in the order written, so {"isOptedIn":true} alone fails on
            // isUserNotificationsEnabled first.
            return StatusInfo(
                isUserNotificationsEnabled = (jsonValue.requireMap()
                    .get("isUserNotificationsEnabled")
                    ?: throw JsonException("Missing required field: 'isUserNotificationsEnabled'"))
                    .getBoolean(false),
                areNotificationsAllowed = (jsonValue.requireMap()
                    .get("areNotificationsAllowed")
                    ?: throw JsonException("Missing required field: 'areNotificationsAllowed'"))
                    .getBoolean(false),
                isPushPrivacyFeatureEnabled = (jsonValue.requireMap()
                    .get("isPushPrivacyFeatureEnabled")
                    ?: throw JsonException("Missing required field: 'isPushPrivacyFeatureEnabled'"))
                    .getBoolean(false),
                isPushTokenRegistered = (jsonValue.requireMap()
                    .get("isPushTokenRegistered")
                    ?: throw JsonException("Missing required field: 'isPushTokenRegistered'"))
                    .getBoolean(false),
                isUserOptedIn = (jsonValue.requireMap()
                    .get("isUserOptedIn")
                    ?: throw JsonException("Missing required field: 'isUserOptedIn'"))
                    .getBoolean(false),
                isOptedIn = (jsonValue.requireMap()
                    .get("isOptedIn")
                    ?: throw JsonException("Missing required field: 'isOptedIn'"))
                    .getBoolean(false),
                notificationPermissionStatus = jsonValue.requireMap()
                    .get("notificationPermissionStatus")
                    ?.optString(),
            )
        }
    }
}
