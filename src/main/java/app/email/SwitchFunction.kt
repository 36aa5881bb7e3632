/*
 * Packs many unrelated one-argument callbacks into one function object: kind picks the branch of
 * invoke that runs, and target is the captured object that branch reads or updates. Each branch
 * casts both target and the argument p1 to the types it expects, so a target whose type does not
 * match its kind fails with a ClassCastException only when the function is invoked. The branches
 * cover channel binding, form validation and submission, status continuations, replace rules and
 * selection state. Two private helpers each serve a single branch: payloadOf feeds kind 19 and
 * applyFetch feeds kind 23.
 */
package app.email

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.view.View
import app.actions.ActionSource
import app.automation.jobs.JobData
import app.cache.LoadedContent
import app.cache.LocalEntry
import app.callbacks.CallbackEntry
import app.calls.StatusCall
import app.channels.AcceptAllUntilFilterChange
import app.channels.AcceptedAddresses
import app.channels.AcceptedAddressesReplacement
import app.channels.AddedAddressesReplacement
import app.channels.BlockedAddressDomains
import app.channels.BlockedAddressSubdomains
import app.channels.BlockedAddresses
import app.channels.BlockedUntilFilterChange
import app.channels.Channel
import app.channels.ChannelEvent
import app.channels.Selectable
import app.channels.UpdateAcceptedAddresses
import app.channels.UpdateAllAcceptedAddresses
import app.channels.UpdateAllAddedAddresses
import app.channels.UpdateAllBlockedDomains
import app.channels.UpdateAllSpammySubdomains
import app.channels.UpdateBlockedPrefixes
import app.compose.ComposeState
import app.contacts.ContactSource
import app.contacts.ContactSourceType
import app.continuations.SubmitContinuation
import app.coroutines.PendingContinuation
import app.dialogs.StatusPrompt
import app.filters.CapabilitiesChannel
import app.filters.ReplaceRules
import app.forms.ChoiceField
import app.forms.CountdownField
import app.forms.FieldController
import app.forms.FormController
import app.forms.LabeledRangeField
import app.forms.RangeField
import app.forms.ToggleField
import app.forms.config.ButtonAction
import app.forms.config.ChoiceConfig
import app.forms.config.LabeledRangeConfig
import app.forms.config.MultiChoiceConfig
import app.forms.config.RangeConfig
import app.forms.config.ToggleConfig
import app.forms.requests.SubmissionRequest
import app.forms.requests.SubmitCommand
import app.forms.state.ActionRegistry
import app.forms.state.ActionState
import app.forms.state.ExistingForm
import app.forms.state.FieldState
import app.forms.state.FormState
import app.forms.state.NewForm
import app.forms.state.ProgressState
import app.forms.state.RegisteredAction
import app.forms.state.SelectionBounds
import app.forms.state.SelectionState
import app.forms.submit.EditSubmission
import app.forms.submit.FormExtras
import app.forms.submit.FormField
import app.forms.submit.NewSubmission
import app.forms.submit.PendingSource
import app.forms.submit.ReadySource
import app.forms.submit.SourceLoaded
import app.forms.submit.SubmissionPayload
import app.functions.BaseLambda
import app.inapp.InAppMessage
import app.interop.ItemRenderer
import app.interop.ScrollPolicy
import app.items.ItemStyle
import app.items.ListItem
import app.items.MultiLineInput
import app.items.SingleLineInput
import app.rules.ReplaceRule
import app.screens.DataOrigin
import app.screens.TriggerListener
import app.selection.SelectionKey
import app.status.StatusRequest
import app.storage.FinalState
import app.storage.LocalStore
import app.ui.PermissionEmbeddedEvent
import app.ui.StatusResult
import app.values.FieldValue
import app.views.ViewTransitions
import app.waiters.StatusWaiter

/**
 * target may be null and its type depends on kind; values 0 to 28 have their own branch, and any
 * other value falls to the last branch, which expects a LabeledRangeField.
 */
class SwitchFunction(val target: Any?, val kind: Int) : BaseLambda(1), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    private fun applyFetch(p1: Any?): String? {
        val context = p1 as Context
        val fn = this.target as List<(Context) -> String?>
        return fn.mapNotNull { it(context) }.joinToString(", ")
    }

    // Resolves the payload of a field, whether already available or still loading.
    private fun payloadOf(field: FormField): SubmissionPayload? {
        val source = field.source()
        return if (source is PendingSource) {
            // A pending source yields a payload only once its loader's current flow value is
            // SourceLoaded. Any other loader state gives null, so kind 19's mapNotNull calls skip
            // that field.
            val result = source.loader.state.flow.value
            (result as? SourceLoaded)?.payload
        } else if (source is ReadySource) {
            source.payload
        } else {
            // Any source that is neither pending nor ready throws, so adding another source type
            // means extending this chain.
            throw NoWhenBranchMatchedException()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (this.kind) {
            0 -> {
                // If ScrollPolicy does not report fast scroll for the channel, the channel is
                // attached to the binder. Otherwise whatever is registered for it in both registry
                // and bindersMap is closed and removed.
                val channel = p1 as Channel
                val fastScroll = ScrollPolicy.isFastScroll(channel)
                val flag = !fastScroll
                val binder = this.target as TextRequest
                if (!fastScroll) {
                    binder.attach(channel, false)
                } else {
                    val map = binder.registry
                    // Each entry is closed before it is removed, and the safe call skips a channel
                    // with no entry, so an unbound channel only goes through the removals.
                    map[channel]?.closeInternal(null)
                    map.remove(channel)
                    val bindersMap = binder.bindersMap
                    bindersMap[channel]?.closeInternal(null)
                    bindersMap.remove(channel)
                }
                // The second argument of ToggleResult is true exactly when the channel was
                // attached, that is, when fast scroll is off.
                return ToggleResult(false, flag)
            }

            1 -> {
                val item = p1 as ListItem
                // A null target passes a null style to the renderer.
                return ItemRenderer.render(item.content(), this.target as ItemStyle?)
            }

            2 -> {
                val local = p1 as LocalEntry
                // Builds a new entry from the local entry, with the target value as its field
                // value.
                val entry = LocalEntry.withSource(local, null, this.target as FieldValue?, 3)
                val content = entry.content
                // Only loaded content has meta to mark, so its origin is set to remote data. Other
                // content is returned as withSource built it.
                if (content is LoadedContent) {
                    content.meta.origin = DataOrigin.REMOTE_DATA
                }
                return entry
            }

            3 -> {
                val str = p1 as String?
                val mode = (this.target as ComposeState).inputMode
                // Non-blank text is accepted in both single-line and multi-line modes. Null or
                // blank text, or any other input mode, gives false.
                return if (mode is SingleLineInput) {
                    !str.isNullOrBlank()
                } else {
                    mode is MultiLineInput && !str.isNullOrBlank()
                }
            }

            4 -> {
                p1 as String
                // Flattens every rule's replace, excludeReplace and op lists into three lists, in
                // rule order, skipping null lists.
                val source = this.target as com.google.firebase.messaging.t_2
                val senderNameList = ArrayList<Any?>()
                val contentList = ArrayList<Any?>()
                val wishesList = ArrayList<Any?>()
                for (rule in source.i() as List<ReplaceRule>) {
                    val pattern = rule.replace
                    if (pattern != null) {
                        senderNameList.addAll(pattern)
                    }
                    val exclude = rule.excludeReplace
                    if (exclude != null) {
                        contentList.addAll(exclude)
                    }
                    val op = rule.op
                    if (op != null) {
                        wishesList.addAll(op)
                    }
                }
                // An empty collected list becomes null instead of an empty list. For example, two
                // rules with only replace lists [a] and [b] give ReplaceRules([a, b], null, null).
                val sources =
                    if (senderNameList.isEmpty()) {
                        null
                    } else {
                        senderNameList
                    }
                val parents =
                    if (contentList.isEmpty()) {
                        null
                    } else {
                        contentList
                    }
                val contexts =
                    if (wishesList.isEmpty()) {
                        null
                    } else {
                        wishesList
                    }
                return ReplaceRules(sources, parents, contexts)
            }

            5 -> {
                val contactId = p1 as String?
                val uriId = (this.target as Uri?).toString()
                val type = ContactSourceType.APP
                // The contact source is always typed APP, and the argument becomes its contact id.
                val result = ContactSource(uriId, contactId, type, null)
                return result
            }

            6 -> {
                val contactName = p1 as String
                val list = this.target as Selectable
                val contacts = list.open()
                // Without an open capabilities record all four lists are null, and the same holds
                // when the argument differs from the record's permission.
                if (contacts == null) {
                    return CapabilitiesChannel(null, null, null, null)
                }
                // The events from selectContact are reduced to their change objects, which the
                // loop below processes in order.
                val f0List = (list.selectContact() as Iterable<ChannelEvent>).map { it.change }
                if (contactName == contacts.permission) {
                    val contactsList = ArrayList<Any?>()
                    val blockedList = ArrayList<Any?>()
                    val blockedEmailsList = ArrayList<Any?>()
                    val updateBlockedPrefixesList = ArrayList<Any>()
                    var lastFilterId: String? = null
                    // Collects changes until a reset or a change of filter version.
                    for (f0 in f0List) {
                        // AcceptAllUntilFilterChange ends collection at once but keeps everything
                        // gathered so far.
                        if (f0 is AcceptAllUntilFilterChange) {
                            break
                        }
                        // Each change other than BlockedUntilFilterChange is collected, and the
                        // loop then moves on. Only BlockedUntilFilterChange reaches the filter-id
                        // check below.
                        if (f0 !is BlockedUntilFilterChange) {
                            // BlockedAddresses adds its addresses, domains and subdomains to the
                            // first three lists, skipping parts that are null.
                            if (f0 is BlockedAddresses) {
                                val addresses = f0.addresses
                                if (addresses != null) {
                                    contactsList.addAll(addresses)
                                }
                                val domains = f0.domains
                                if (domains != null) {
                                    blockedList.addAll(domains)
                                }
                                val subdomains = f0.subdomains
                                if (subdomains != null) {
                                    blockedEmailsList.addAll(subdomains)
                                }
                            } else if (f0 is UpdateAcceptedAddresses) {
                                // The update kinds are wrapped as replacement updates in the
                                // fourth list, keeping event order.
                                val replacement1 = AcceptedAddressesReplacement(f0.acceptedAddresses, f0.acceptedDomains)
                                val updateAllAcceptedAddresses = UpdateAllAcceptedAddresses(replacement1)
                                updateBlockedPrefixesList.add(UpdateBlockedPrefixes(updateAllAcceptedAddresses, null))
                            } else if (f0 is AcceptedAddresses) {
                                val replacement2 = AddedAddressesReplacement(f0.addedAddresses, f0.removedDomains)
                                val updateAllAddedAddresses = UpdateAllAddedAddresses(replacement2)
                                updateBlockedPrefixesList.add(UpdateBlockedPrefixes(updateAllAddedAddresses, null))
                            } else if (f0 is BlockedAddressDomains) {
                                updateBlockedPrefixesList.add(UpdateAllBlockedDomains(f0.replacements, null))
                            } else if (f0 is BlockedAddressSubdomains) {
                                updateBlockedPrefixesList.add(
                                    UpdateAllSpammySubdomains(f0.subdomainAddresses, f0.subdomainRules)
                                )
                            }
                            // A change of any other type falls through the chain and is skipped
                            // here without being collected.
                            continue
                        }
                        // Collection stops in two cases. The first is when contacts are excluded
                        // and the filter id differs from the record's. The second is when the id
                        // differs from the one seen at the previous BlockedUntilFilterChange. For
                        // example, with contacts included, ids f1, f1, f2 stop at f2.
                        if (!contacts.includeContacts && f0.filterId != contacts.filterId ||
                            lastFilterId != null && lastFilterId != f0.filterId
                        ) {
                            break
                        }
                        lastFilterId = f0.filterId
                    }
                    // These lists are returned even when empty, unlike the all-null results of the
                    // early exits.
                    return CapabilitiesChannel(contactsList, blockedList, blockedEmailsList, updateBlockedPrefixesList)
                } else {
                    return CapabilitiesChannel(null, null, null, null)
                }
            }

            7 -> {
                val uiMessage = p1 as InAppMessage
                // A message with no expiry always passes. Otherwise it passes only if its expiry
                // is valid at the current wall-clock time in milliseconds.
                val expiry = uiMessage.expiry
                var pass = true
                if (expiry != null) {
                    pass = expiry.isValidAt(System.currentTimeMillis())
                }
                return pass
            }

            8 -> {
                val manager = this.target as TriggerListener
                // The permission event is submitted only when a provider is set, and always before
                // finish, which runs in either case.
                val permissionProvider = manager.permissionProvider
                if (permissionProvider != null) {
                    permissionProvider.submit(PermissionEmbeddedEvent(permissionProvider, 2))
                }
                manager.finish()
                return Unit
            }

            9 -> {
                // Keeps a map entry only if the transition name that ViewTransitions.nameOf gives
                // for its View value is in the target collection. A value that is not a View
                // throws.
                val entry = p1 as Map.Entry<*, *>
                val names = this.target as Collection<Any?>
                val view = entry.value as View
                return names.contains(ViewTransitions.nameOf(view))
            }

            10 -> {
                val status = p1 as StatusResult
                // Kinds 10 to 14 all forward the status to the continuation held by their target
                // and do nothing when none is set. Only kind 13 also requires the continuation to
                // be active.
                val continuation = (this.target as StatusPrompt).continuation
                if (continuation != null) {
                    continuation.resume(status)
                }
                return Unit
            }

            11 -> {
                val status = p1 as StatusResult
                val continuation = (this.target as StatusRequest).continuation as PendingContinuation?
                if (continuation != null) {
                    continuation.resume(status)
                }
                return Unit
            }

            12 -> {
                val status = p1 as StatusResult
                val continuation = (this.target as StatusCall).continuation as PendingContinuation?
                if (continuation != null) {
                    continuation.resume(status)
                }
                return Unit
            }

            13 -> {
                val status = p1 as StatusResult
                val continuation = (this.target as StatusWaiter).continuation as PendingContinuation?
                if (continuation != null && continuation.isActive) {
                    continuation.resume(status)
                }
                return Unit
            }

            14 -> {
                val status = p1 as StatusResult
                // Same handling as kind 11, with the same StatusRequest target type.
                val continuation = (this.target as StatusRequest).continuation as PendingContinuation?
                if (continuation != null) {
                    continuation.resume(status)
                }
                return Unit
            }

            15 -> {
                val error = p1 as Throwable?
                val store = this.target as LocalStore
                // A non-null error is published as the final state first. The connection is then
                // closed whether or not there was an error.
                if (error != null) {
                    store.state.publish(FinalState(error))
                }
                // The connection is closed only if the delegate reports it initialized, so value
                // is never read for a connection that was not set up.
                if (store.connectionDelegate.isInitialized()) {
                    store.connectionDelegate.value.close()
                }
                return Unit
            }

            16 -> {
                val params = p1 as JobData
                // Changes the given JobData in place and returns that same object.
                params.action = (this.target as ActionSource).asyncEntry()
                return params
            }

            17 -> {
                val entry = p1 as CallbackEntry
                // Two callback entries match when their keys are equal, whatever else differs
                // between them.
                return (this.target as CallbackEntry).key() == entry.key()
            }

            18 -> {
                val current = p1 as ActionRegistry
                // Works on a copy, so the registry passed in stays unchanged. The action is
                // removed only if the entry under its id equals it, so a different action
                // registered under the same id survives.
                val oldMap = current.actions.toMutableMap()
                val action = this.target as RegisteredAction
                val id = action.id
                val existing = oldMap[id]
                if (existing != null && existing == action) {
                    oldMap.remove(id)
                }
                return ActionRegistry.from(oldMap)
            }

            19 -> {
                val form = p1 as FormState
                // Marks the form SUBMITTED before the request is built, and this submitted copy,
                // not the original, is what the branch returns.
                val submitted = FormState.copyOf(form, ActionState.SUBMITTED, null, false, null, 1007)
                // Field values are turned into a set, which serves both as the submission's fields
                // and as its ready payload.
                val asSet = submitted.fields().values.toSet()
                val kind = submitted.kind
                // A new form produces a NewSubmission and an existing one an EditSubmission
                // carrying its entry id. Any other form kind throws.
                val submission = when (kind) {
                    is NewForm -> {
                        val source = ReadySource(SubmissionPayload(asSet, null, null))
                        NewSubmission(submitted.formId, submitted.title, asSet, source)
                    }

                    is ExistingForm -> {
                        val entryId = kind.entryId
                        val source = ReadySource(SubmissionPayload(asSet, null, null))
                        EditSubmission(submitted.formId, entryId, submitted.title, asSet, source)
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
                val request = SubmissionRequest(submission)
                val extras: FormExtras = FormExtras.empty()
                val merged = LinkedHashMap<Any?, Any?>()
                // Answer maps are merged in field order, so a key answered by several fields keeps
                // the last value: {q=1} then {q=2} gives {q=2}. Fields whose payload is still
                // loading add nothing.
                val answerMaps = submitted.fields().values.mapNotNull { payloadOf(it)?.answers }
                for (answers in answerMaps) {
                    merged.putAll(answers)
                }
                val answers = merged.toMap()
                // Files from all available payloads are concatenated in field order.
                val files = submitted.fields().values.mapNotNull { payloadOf(it)?.files }.flatten()
                val command = SubmitCommand(request, extras, answers, files)
                val pair = Pair(command, submitted.details())
                (this.target as SubmitContinuation).resume(pair)
                return submitted
            }

            20 -> {
                val form = p1 as FormState
                val results = this.target as Map<String, FormField>
                // Only keys already present in the form get a new status, and each keeps its field
                // and callback. Results for unknown keys are ignored.
                val states = form.fieldStates.toMutableMap()
                for ((key, value) in results) {
                    val existing = states[key]
                    if (existing != null) {
                        val status = value.processStatus()
                        states[key] = FieldState(existing.field, existing.callback, status)
                    }
                }
                // The form's overall status is derived from the updated field states.
                return FormState.copyOf(form, FormState.statusFor(states, true), null, false, states, 495)
            }

            21 -> {
                val key = p1 as SelectionKey
                // A null target matches no key, because p1 is cast to a non-null SelectionKey.
                return key == this.target as SelectionKey?
            }

            22 -> {
                val checked = p1 as Boolean
                val config = (this.target as ToggleField).config as ToggleConfig
                // Only an unchecked toggle on a required field fails. checked=false with
                // required=true gives false, and every other combination gives true.
                return !(!checked && config.validation.required)
            }

            23 -> {
                return applyFetch(p1)
            }

            24 -> {
                // A selection is valid when its size lies between minSelections and maxSelections
                // inclusive, or when it is empty and the field is optional. With min 2 and max 3,
                // sizes 2 and 3 pass, 1 fails, and 0 passes only if the field is not required.
                val items = p1 as Set<*>
                val field = this.target as ChoiceField
                val count = items.size
                val config = field.config as MultiChoiceConfig
                val min = config.minSelections
                val inRange = count <= config.maxSelections && min <= count
                val emptyAllowed = count == 0 && !config.validation.required
                return inRange || emptyAllowed
            }

            25 -> {
                val state = p1 as ProgressState
                val timer = this.target as CountdownField
                val duration = timer.duration
                var progress = 0
                // A zero duration leaves progress at 0 instead of dividing by zero.
                if (duration != 0L) {
                    val elapsed =
                        if (timer.running) {
                            // While the timer is running, this adds the time since startedAt to
                            // the elapsed total already stored. startedAt is read against the same
                            // elapsedRealtime clock.
                            SystemClock.elapsedRealtime() + timer.elapsed - timer.startedAt
                        } else {
                            timer.elapsed
                        }
                    // Progress is a whole percentage, truncated toward zero: 45000 ms of a 60000
                    // ms duration gives 75.
                    progress = (elapsed * 100L / duration).toInt()
                }
                return ProgressState.copyOf(
                    state, 0, 0, false, null, null, progress, false, false, false, false, false, 8127
                )
            }

            26 -> {
                val action = p1 as ButtonAction
                val controller = this.target as FormController
                val updates = action.updates
                // Field updates, when present, are applied before the button's behavior is passed
                // to FieldController.
                if (updates != null) {
                    controller.applyUpdates(updates)
                }
                FieldController.handleBehavior(controller, action.behavior)
                return Unit
            }

            27 -> {
                val value = p1 as FieldValue
                val field = this.target as ChoiceField
                // Any non-empty value is valid. An empty value is valid only if the choice field
                // is not required.
                if (!value.isEmpty()) {
                    return true
                }
                return !(field.config as ChoiceConfig).validation.required
            }

            28 -> {
                val state = p1 as SelectionState
                val config = (this.target as RangeField).config as RangeConfig
                // Replaces the selection's bounds with the range configuration's start and end,
                // with no label.
                return SelectionState.copyOf(state, SelectionBounds(null, config.start, config.end), false, 5)
            }

            else -> {
                // Same as kind 28, except the bounds carry the configured label text. This branch
                // also catches every kind outside 0 to 28.
                val state = p1 as SelectionState
                val config = (this.target as LabeledRangeField).config as LabeledRangeConfig
                val bounds = SelectionBounds(config.label.text, config.start, config.end)
                return SelectionState.copyOf(state, bounds, false, 5)
            }
        }
    }

    /**
     * Builds the kind-26 button-action handler, with the controller as its target.
     */
    constructor(controller: FormController, state: ProgressState) : this(controller, 26)
}
