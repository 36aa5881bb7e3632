/*
 * A suspend job that ignores its argument and dispatches the notifications permission.
 */
package app.notifications

import app.core.data.Dispatcher
import app.notifications.ListDispatcher

class NotificationSyncJob : suspend (Any?) -> Unit {
    override suspend fun invoke(scope: Any?) {
        ListDispatcher(27).flushInstance.dispatch(ActivityPermissions.NOTIFICATIONS)
    }
}
