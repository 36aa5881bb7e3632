/*
 * Passes true with the user-notifications-enabled key to e.o, requests DISPLAY_NOTIFICATIONS
 * through k.f, then calls p, and returns whether the result's status is GRANTED.
 */
package app.interop

object NotificationPermissionRequester {
    suspend fun requestPermission(pushManager: Nd.q_2, requestContext: Gd.d_2): Boolean {
        pushManager.e.o("com.urbanairship.push.USER_NOTIFICATIONS_ENABLED", true)
        val permissionResult: Gd.e_2 = pushManager.k.f(Gd.a_2.DISPLAY_NOTIFICATIONS, false, requestContext)
        pushManager.p()
        return permissionResult.a == Gd.f_2.GRANTED
    }
}
