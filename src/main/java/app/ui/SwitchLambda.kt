/*
 * Packs many unrelated one-argument callbacks into one Function1: selector picks the branch in
 * invoke, and each branch casts firstCapture, secondCapture and the argument to the types it
 * needs, so captures that do not match their selector fail at a cast. Branches 0, 1, 3, 5, 12 and
 * the fallback act and return Unit. The others return a value: a render result, an InAppResult, a
 * Boolean, or a new PigeonError, FormState or RangeEvent built from the argument. The instance
 * holds only its three vals, though branches 5, 7 and 11 change objects reached through the
 * captures.
 */
package app.ui

import android.os.CancellationSignal
import android.view.View
import app.animation.AnimatingCheck
import app.async.Failure
import app.async.PendingResult
import app.async.Task
import app.binding.FormBinding
import app.channel.Empty
import app.channel.Mailbox
import app.chat.ChatTheme
import app.chat.GifClickListener
import app.chat.ImageClickListener
import app.chat.Resolvable
import app.chat.Resolved
import app.commands.DisplayCommand
import app.concurrent.ResultSink
import app.data.DataSource
import app.datastore.Message
import app.db.DbSanitizer
import app.display.DisplayEvent
import app.display.Key
import app.email.SwitchFunction
import app.events.EventBatch
import app.forms.FormController
import app.forms.FormHolder
import app.forms.NavigationDirection
import app.inapp.InAppResult
import app.matching.Matcher
import app.message.StyleConfig
import app.modal.ModalController
import app.render.Node
import app.render.NodeRenderer
import app.render.SystemViewHolder
import app.requests.Action
import app.requests.Request
import app.state.FormState
import app.state.FormStatus
import app.state.Option
import app.state.PigeonError
import app.state.RangeEvent
import app.state.Slot
import app.time.Clock
import app.validation.FieldValidator
import app.views.DescribedView
import app.views.LabelledView
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Lambda

class SwitchLambda(
    val selector: Int,
    val firstCapture: Any?,
    val secondCapture: Any?
) : Lambda<Any?>(1), Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        val second = secondCapture
        val first = firstCapture
        when (selector) {
            0 -> {
                val enabled = argument as Boolean
                // The error is cleared only on enable, while the submit button always follows the
                // flag; false leaves any error shown and disables submit.
                if (enabled) (first as InputField).setError(null)
                (second as FormBinding).views.submitButton.isEnabled = enabled
                return Unit
            }
            1 -> {
                val err = argument as Throwable?
                val sink = first as ResultSink
                if (err != null) {
                    // A null error means success; CancellationException maps to cancel, so
                    // cancellation is never reported to the sink as a failure.
                    if (err is CancellationException) sink.cancel() else sink.fail(err)
                } else sink.complete((second as PendingResult).result())
                return Unit
            }
            2 -> {
                val node = argument as Node
                return (first as NodeRenderer).render(node, second as SystemViewHolder)
            }
            3 -> {
                val signal = first as CancellationSignal
                // The signal is cancelled before the task.
                signal.cancel()
                (second as Task).cancel(null)
                return Unit
            }
            4 -> {
                val timestamp = (argument as Clock).time
                val controller = first as ModalController
                val dataSource = controller.dataSource as DataSource
                val request = second as Request
                val identifier = request.identifier
                val details = request.details
                val description = details.description
                // The event is keyed by request identifier plus details description and stamped
                // with the Clock's time; it is enqueued for every action, and only the returned
                // result depends on it.
                val key = Key(identifier, description)
                val event = DisplayEvent(key, timestamp, null)
                dataSource.enqueue(DisplayCommand(event), null)
                // CANCEL maps to InAppResult.CANCEL and every other action to FINISHED.
                return if (request.action == Action.CANCEL) InAppResult.CANCEL else InAppResult.FINISHED
            }
            5 -> {
                val error = argument as Throwable?
                (first as SwitchFunction).invoke(error)
                val messages = second as DbSanitizer
                (messages.mailbox as Mailbox).close(error, false)
                var handled: Unit?
                // fail every update that is still queued
                do {
                    var msg: Any? = (messages.mailbox as Mailbox).poll()
                    // The Empty sentinel counts as no message and ends the loop.
                    if (msg is Empty) msg = null
                    if (msg != null) {
                        val message = msg as Message
                        val channel = message.channel
                        // A null error still fails each waiting update, with a
                        // CancellationException.
                        val failure = error
                            ?: CancellationException("DataStore scope was cancelled before updateData could complete")
                        channel.completeWith(Failure(failure, false))
                        handled = Unit
                    } else handled = null
                } while (handled != null)
                return Unit
            }
            6 -> {
                val batch = argument as EventBatch
                val category = batch.category()
                // The Matcher is consulted only for batches whose category is in the list; other
                // batches give false at once.
                return if (!(first as List<*>).contains(category)) {
                    false
                } else {
                    (second as Matcher).invoke(batch) as Boolean
                }
            }
            7 -> {
                val batch = argument as EventBatch
                val category = batch.category()
                // Short-circuiting means only listed categories are appended; ArrayList.add
                // returns true, so true means the batch was added.
                return (first as List<*>).contains(category) && (second as ArrayList<Any?>).add(batch)
            }
            8 -> {
                val current = argument as PigeonError
                // Edits a copy of the fields, putting the Option under the key, so the incoming
                // PigeonError's map is left as it was.
                val fields = LinkedHashMap(current.fields as Map<String, Any?>)
                val corrected = second as Option
                fields[first as String] = corrected
                return PigeonError.fromFields(fields)
            }
            9 -> {
                val state = argument as FormState
                val theme = first as ChatTheme
                val slots = state.slots
                val slot = slots[theme.key()] as Slot?
                if (slot != null) {
                    val previousTheme = slot.theme
                    if (previousTheme != null) {
                        // An existing slot whose theme resolves to Resolvable has its request's
                        // completion cancelled, even when that slot is kept below.
                        when (val resolved = previousTheme.resolve()) {
                            is Resolvable -> resolved.request.completion?.cancel(null)
                            is Resolved -> {}
                        }
                    }
                }
                val updated = LinkedHashMap(slots)
                val current = updated[theme.key()] as Slot?
                val check = current?.check
                // The slot is kept only when both its check and theme.handle() are
                // ImageClickListener; otherwise a new Slot with the validator and a new
                // GifClickListener replaces or adds it.
                if (current == null || check == null || check !is ImageClickListener || theme.handle() !is ImageClickListener) {
                    val key = theme.key()
                    theme.handle()
                    val listener = GifClickListener()
                    val validator = second as FieldValidator
                    updated[key] = Slot(theme, validator, listener)
                }
                // The status passed on is recomputed from the updated slot map.
                return FormState.validate(state, FormState.statusFor(updated, false), null, false, updated, 495)
            }
            10 -> {
                val state = argument as FormState
                // Only an exact true marks SUBMITTED; null or false keeps the current status, and
                // a null second keeps the current enabled value.
                val status = if ((first as Boolean?) == true) FormStatus.SUBMITTED else state.status
                val enabled = second as Boolean?
                return FormState.validate(state, status, null, enabled ?: state.enabled, null, 879)
            }
            11 -> {
                val range = argument as RangeEvent
                val direction = first as NavigationDirection
                val frozen = range.frozen
                val index = range.index
                val updated: RangeEvent
                if (frozen) {
                    // A frozen range takes the same reset call as an out-of-range index.
                    updated = RangeEvent.withChanges(range, 0, 0, false, null, null, 0, false, false, false, false, false, 8127)
                } else {
                    var isLast = false
                    val target = when (direction) {
                        NavigationDirection.NEXT -> index + 1
                        // BACK clamps at 0 and NEXT is not clamped; from index 0, BACK gives 0.
                        NavigationDirection.BACK -> maxOf(index - 1, 0)
                        NavigationDirection.FIRST -> 0
                    }
                    if (index >= 0) {
                        val steps = range.steps
                        if (index < steps.size) {
                            val current = range.index
                            if (target == current) {
                                // A target equal to the current index, such as BACK at 0, takes
                                // this call instead of a move.
                                updated = RangeEvent.withChanges(range, 0, 0, false, null, null, 0, false, false, false, false, false, 8191)
                            } else {
                                val pending = range.pending
                                val flag = range.flag
                                if (pending == null) {
                                    // With no pending value, isLast is set when flag is set or the
                                    // target is the final step: index 2 of 4 steps with NEXT
                                    // targets 3, so isLast is true.
                                    if (flag || target == steps.size - 1) {
                                        isLast = true
                                    }
                                } else {
                                    isLast = flag
                                }
                                updated = RangeEvent.withChanges(range, target, current, isLast, null, null, 0, false, false, false, false, false, 4017)
                            }
                        } else {
                            updated = RangeEvent.withChanges(range, 0, 0, false, null, null, 0, false, false, false, false, false, 8127)
                        }
                    } else {
                        updated = RangeEvent.withChanges(range, 0, 0, false, null, null, 0, false, false, false, false, false, 8127)
                    }
                }
                // History is touched only when the returned index differs from the incoming one.
                if (updated.index != index) {
                    val storage = (second as FormController).storage
                    if (storage != null) {
                        val history = storage.entries as ArrayList<Any?>
                        // by ordinal: 2 clears the history, 1 drops its newest entry
                        when (direction.ordinal) {
                            2 -> history.clear()
                            1 -> history.removeLastOrNull()
                            else -> {}
                        }
                    }
                }
                return updated
            }
            12 -> {
                val text = argument as String
                val view: View = first as LabelledView
                view.contentDescription = text
                val config = (second as FormHolder).config as StyleConfig
                // != true also matches a null enabled; 1 is View.IMPORTANT_FOR_ACCESSIBILITY_YES.
                if (config.style.enabled != true) view.importantForAccessibility = 1
                return Unit
            }
            else -> {
                // Every selector not matched above, including negatives, runs this copy of branch
                // 12 for a DescribedView.
                val text = argument as String
                val view: View = first as DescribedView
                view.contentDescription = text
                val config = (second as FormHolder).config as StyleConfig
                if (config.style.enabled != true) view.importantForAccessibility = 1
                return Unit
            }
        }
    }
}
