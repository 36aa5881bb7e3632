/*
 * Packs several one-argument functions into one Lambda, chosen by kind. Kind 0 wraps appContext's
 * MeasurementManager in a RegistrationScope. Kinds 1 and 2 pass an Int argument and appContext to
 * I5_2.a. Any other kind turns a MessageReason into a dispatched inbox-update job. The argument's
 * required type depends on kind, and a mismatch makes the cast throw.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.content.Context
import app.messages.MessageReason
import app.messages.MessageViewHolder
import com.google.android.gms.internal.mlkit_vision_face_bundled.I5_2
import jobs.Request
import jobs.Scheduler
import kotlin.jvm.internal.Lambda

// kind selects which of the merged behaviours invoke runs.
class MeasurementFunction(
    private val appContext: Context,
    private val kind: Int
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                // A non-Context argument makes this cast throw. The manager still comes from
                // appContext, not from the argument.
                val it = it as Context
                val c = appContext
                val manager = MeasurementManager.get(c)
                return RegistrationScope(manager)
            }

            1 -> {
                val value = (it as Number).toInt()
                return I5_2.a(appContext, value)
            }

            2 -> {
                val value = (it as Number).toInt()
                // Makes the same call as kind 1 but converts the result with toInt.
                return I5_2.a(appContext, value).toInt()
            }

            else -> {
                val reason = it as MessageReason
                val scheduler = Scheduler.shared(appContext)
                val builder = Request.newBuilder()
                builder.action = "ACTION_UPDATE_INBOX"
                builder.componentClassName = MessageViewHolder::class.java.name
                // BEST_ATTEMPT makes the request best-effort with policy 2. REQUIRED sets only
                // policy 0.
                when (reason) {
                    MessageReason.BEST_ATTEMPT -> {
                        builder.bestEffort = true
                        builder.policy = 2
                    }
                    MessageReason.REQUIRED -> {
                        builder.policy = 0
                    }
                }
                val request = builder.build()
                scheduler.dispatch(request)
                return Unit
            }
        }
    }
}
