/*
 * Keeps AppSettings in step with the push notification settings and the display-notification
 * permission status, passing the latest pair of both to updateNotificationStatus each time either
 * changes.
 */
package app.notifications

import com.urbanairship.UAirship
import com.urbanairship.permission.Permission
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun CoroutineScope.notificationPermissionCoroutine(airship: UAirship, settings: AppSettings) {
    val notificationsFlow = airship.pushManager.settings
    // Repeated identical permission statuses are dropped before combining.
    val permissionFlow = airship.permissionsManager.permissionStatusUpdates(Permission.DISPLAY_NOTIFICATIONS)
        .distinctUntilChanged()
    combine(notificationsFlow, permissionFlow) { notificationSettings, permissionStatus ->
        notificationSettings to permissionStatus
    }.collect { status ->
        settings.updateNotificationStatus(status)
    }
}
