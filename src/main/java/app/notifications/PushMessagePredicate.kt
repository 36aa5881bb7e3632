/*
 * Provides a push-message predicate that answers each message by running
 * ForegroundNotificationsLoader to completion, blocking the calling thread until its Boolean
 * result is ready.
 */
package app.notifications

import android.content.Context
import com.urbanairship.Predicate
import com.urbanairship.push.PushMessage
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Push message predicate that evaluates each message in a blocking coroutine.
 */
public class ForegroundNotificationsPredicate constructor(
    private val context: Context,
    private val settings: AppSettings
) : Predicate<PushMessage> {

    public override fun apply(message: PushMessage): Boolean {
        val push = message
        // The loader, built with a null final argument, serves as the runBlocking body.
        return runBlocking(EmptyCoroutineContext, ForegroundNotificationsLoader(push, context, settings, null) as suspend CoroutineScope.() -> Boolean)
    }
}
