/*
 * Turns a set of loosely typed fields into transport events or encoder configs, and runs
 * enrichment and dispatch for JSON events. The same ten fields serve every entry point, and each
 * method casts them to the type it needs. A field set for one role fails with ClassCastException
 * in a method that reads it as another. The timing methods stamp or check start_time and duration,
 * then hand the event to the executor queue. enrichAndDispatch merges overridable and then
 * protected enrichers into a copy, records overridden fields, updates session counters, then
 * throttles and size-checks the event before launching storage.
 */
package rum.enrichment

import actions.SuspendAction
import app.core4.CompositeHandler
import android.util.Size
import attributes.AttributeSource
import app.network.EnrichedJsonContainer
import app.network.EnrichmentAttribute
import camera.Timebase
import app.telemetry.ServerConfiguration
import coroutines.CoroutineUtils
import dispatch.ContextFormatter
import dispatch.EventThrottler
import dispatching.DispatchBlock
import dispatching.SessionAssociatedSendable
import dispatching.TimingDispatch
import encoder.EncoderConfig
import encoder.EncoderDataSpace
import execution.TaskQueue
import app.audio.Dispatcher
import jsonutil.AttributeSanitizing
import jsonutil.JsonEnrichmentUtil
import kotlin.collections.C_2
import lambdas.EnrichmentLambda
import logging.DtxLog
import app.metrics.SessionInformationMetrics
import privacy.CaptureState
import event.filter.AttributeFilter
import sanitizing.AttributeSanitizer
import app.json.JsonAttribute
import app.json.TracingConstants
import scoping.DispatchScope
import session.SessionCounters
import settings.ConfigurationHolder
import state.ValueHolder
import storage.StoredEvent
import java.io.Serializable
import java.util.concurrent.ConcurrentLinkedQueue
import org.json.JSONArray
import org.json.JSONObject

class RumEventProcessor {
  /**
   * Read as a String by both builders; enrichAndDispatch instead reads it as a
   * SessionAssociatedSendable whose id is always added as a protected attribute.
   */
  @JvmField var sessionInfo: Any? = null
  @JvmField var profile: Any? = null
  @JvmField var scope: Any? = null
  /**
   * Optional String in buildEvent, but a required Timebase in buildConfig.
   */
  @JvmField var timebase: Any? = null
  /**
   * EncodedPayload for buildEvent, Size for buildConfig, and SessionCounters in enrichAndDispatch,
   * which reads the view context from it and updates its counters.
   */
  @JvmField var metricsCounter: Any? = null
  /**
   * In enrichAndDispatch this is a ConfigurationHolder whose current ServerConfiguration decides
   * capture and the maximum event size.
   */
  @JvmField var captureConfig: Any? = null
  /**
   * In enrichAndDispatch this is a ValueHolder whose value must be an unblocked CaptureState for
   * events to go out.
   */
  @JvmField var deviceInfo: Any? = null
  /**
   * A HashMap for addAutoMetadata and buildEvent, an Int for buildConfig, and an EventThrottler in
   * enrichAndDispatch.
   */
  @JvmField var throttler: Any? = null
  /**
   * Read as a TaskQueue by addTimingsAndDispatch and dispatchEvent.
   */
  @JvmField var executor: Any? = null
  /**
   * Read as a ConcurrentLinkedQueue of modifiers in enrichAndDispatch.
   */
  @JvmField var modifiers: Serializable? = null

  fun addAutoMetadata(key: String, value: String) {
    // The error covers only a null field; a non-null value of another type fails the cast instead.
    val it = throttler as HashMap<String, String>? ?: error("Property \"autoMetadata\" has not been set")
    it.put(key, value)
  }

  fun buildEvent(): TransportEvent {
    // Each null required field adds a space and its label. With sessionInfo and throttler unset,
    // the message is "Missing required properties: transportName autoMetadata". profile, scope,
    // timebase, executor and modifiers are optional and cast to nullable types.
    var missing = ""
    if (sessionInfo == null) {
      missing += " transportName"
    }
    if (metricsCounter == null) {
      missing += " encodedPayload"
    }
    if (captureConfig == null) {
      missing += " eventMillis"
    }
    if (deviceInfo == null) {
      missing += " uptimeMillis"
    }
    if (throttler == null) {
      missing += " autoMetadata"
    }
    if (!missing.isEmpty()) {
      throw IllegalStateException("Missing required properties:$missing")
    }
    return TransportEvent(sessionInfo as String, profile as Int?, metricsCounter as EncodedPayload, captureConfig as Long, deviceInfo as Long, throttler as HashMap<String, String>, scope as Int?, timebase as String?, executor as ByteArray?, modifiers as ByteArray?)
  }

  fun buildConfig(): EncoderConfig {
    // All ten fields are required here, and labels appear in check order. With only executor and
    // modifiers null, the message ends " IFrameInterval bitrate".
    var missing = ""
    if (sessionInfo == null) {
      missing += " mimeType"
    }
    if (profile == null) {
      missing += " profile"
    }
    if (timebase == null) {
      missing += " inputTimebase"
    }
    if (metricsCounter == null) {
      missing += " resolution"
    }
    if (scope == null) {
      missing += " colorFormat"
    }
    if (captureConfig == null) {
      missing += " dataSpace"
    }
    if (deviceInfo == null) {
      missing += " captureFrameRate"
    }
    if (throttler == null) {
      missing += " encodeFrameRate"
    }
    if (executor == null) {
      missing += " IFrameInterval"
    }
    if (modifiers == null) {
      missing += " bitrate"
    }
    if (!missing.isEmpty()) {
      throw IllegalStateException("Missing required properties:$missing")
    }
    return EncoderConfig(sessionInfo as String, profile as Int, timebase as Timebase, metricsCounter as Size, scope as Int, captureConfig as EncoderDataSpace, deviceInfo as Int, throttler as Int, executor as Int, modifiers as Int)
  }

  /**
   * Writes into the caller's object in place and clears the API-reported flag when apiReported is
   * false, so a reused object keeps no stale flag. Later handling runs from the executor queue.
   */
  fun addTimingsAndDispatch(jsonObject: JSONObject, startTime: Long, duration: Long, sessionInformationMetrics: SessionInformationMetrics, apiReported: Boolean, data: Array<out Any?>?) {
    jsonObject.put("start_time", startTime)
    jsonObject.put("duration", duration)
    if (apiReported) {
      jsonObject.put("characteristics.is_api_reported", true)
    } else {
      jsonObject.remove("characteristics.is_api_reported")
    }
    (executor as TaskQueue).enqueue(TimingDispatch(this, jsonObject, startTime, sessionInformationMetrics, data, null, 0))
  }

  fun dispatchEvent(jsonObject: JSONObject, sessionInformationMetrics: SessionInformationMetrics) {
    // opt returns null for a missing key, which fails both type checks below. Events without
    // integral timestamps are logged and dropped, and doubles or strings are rejected too.
    var eventStartTime = jsonObject.opt("start_time")
    var eventDuration = jsonObject.opt("duration")
    if (eventStartTime !is Long && eventStartTime !is Int) {
      DtxLog.debug("dtxDispatchingEvents", "The given JSON event must have a valid start_time! json: $jsonObject")
      return
    }
    if (eventDuration !is Long && eventDuration !is Int) {
      DtxLog.debug("dtxDispatchingEvents", "The given JSON event must have a valid duration! json: $jsonObject")
      return
    }
    (executor as TaskQueue).enqueue(SuspendAction(this, jsonObject, eventStartTime, sessionInformationMetrics, null))
  }

  fun enrichAndDispatch(
    rumEvent: JSONObject,
    eventMillis: Long,
    overridableEnrichers: C_2<*>,
    protectedEnrichers: List<*>,
    data: Array<out Any?>?,
    additionalVariables: () -> Collection<*>
  ): Unit {
    // This gate runs before any copying or counting, so blocked events leave the session counters
    // untouched.
    val config = (captureConfig as ConfigurationHolder).current as ServerConfiguration
    val userState = (deviceInfo as ValueHolder).value
    if (!config.capture || userState !is CaptureState || userState.blocked) {
      DtxLog.debug("dtxDispatchingEvents", "event not dispatched because capture is off: $config")
      return
    }
    // Building a set collapses duplicate enrichers. The view context source is added only when one
    // exists.
    val variablesList = buildSet<Any?> {
      addAll(additionalVariables.invoke())
      addAll(overridableEnrichers)
      val viewContext = (metricsCounter as SessionCounters).viewContext
      if (viewContext != null) {
        add(AttributeSource(viewContext))
      }
    }
    val overridableEnrichersComposite = CompositeHandler(variablesList)
    val variablesList1 = buildSet<Any?> {
      // The session id source is always present, so the protected composite is never empty.
      add(AttributeSource((sessionInfo as SessionAssociatedSendable).id))
      addAll(protectedEnrichers)
    }
    val protectedEnrichersComposite = CompositeHandler(variablesList1)
    val modifiersQueue = modifiers as ConcurrentLinkedQueue<*>
    DtxLog.debug("dtxEnrichment", "rum event: $rumEvent")
    val allOverridableEnrichments = overridableEnrichersComposite.mergeAttributes()
    // All enrichment writes below go to this copy rather than to rumEvent.
    val enrichedEvent = JsonEnrichmentUtil.copy(rumEvent)
    val oldArr = enrichedEvent.optJSONArray("dt.support.api.overridden_fields")
    val arrField: MutableList<EnrichmentAttribute>
    // The array holds only field names, so earlier overridden fields are carried forward with the
    // placeholder value "unknown". The array is removed from the event and rebuilt from arrField
    // at the end.
    if (oldArr == null) {
      arrField = ArrayList()
    } else {
      val previousFields = ArrayList<EnrichmentAttribute>()
      for (index in 0 until oldArr.length()) {
        if (oldArr.get(index) is String) {
          val oldFieldName = oldArr.getString(index)
          previousFields.add(EnrichmentAttribute(oldFieldName, "unknown"))
        } else {
          DtxLog.debug("dtxEnrichment", "dropped existing overridden_key because it was no String: " + oldArr.get(index))
        }
      }
      arrField = previousFields
    }
    enrichedEvent.remove("dt.support.api.overridden_fields")
    // When the event already holds a different value, the event's value wins. It is recorded as
    // overridden only if the key is in durationKeys. Missing or equal keys get the enricher value:
    // event 5 against enricher 7 keeps 5.
    for ((key, value) in allOverridableEnrichments.entries) {
      var enrichedValue = enrichedEvent.opt(key)
      if (enrichedValue != null && enrichedValue != value.value) {
        DtxLog.debug("dtxEnrichment", "auto-enrichment value overwritten: $value is overwritten with custom value: $enrichedValue")
        if (key in TracingConstants.durationKeys) {
          val key1 = value.key
          // Matches on the attribute's own key, so each field appears at most once in the list.
          val index = arrField.indexOfFirst { it.key == key1 }
          if (index >= 0) {
            DtxLog.debug("dtxEnrichment", "key '$key1' already in overridden keys list. Replacing it.")
            arrField.set(index, value)
          } else {
            arrField.add(value)
          }
        }
      } else {
        enrichedEvent.put(key, value.value)
      }
    }
    var afterOverridableEnrichment = EnrichedJsonContainer(arrField, enrichedEvent)
    var allProtectedAttributes = protectedEnrichersComposite.mergeAttributes()
    // Protected attributes are applied after the overridable ones and always overwrite, even
    // custom values already in the event.
    for ((key, value) in allProtectedAttributes.entries) {
      if (enrichedEvent.has(key)) {
        DtxLog.debug("dtxEnrichment", "protected attribute integration: encountered key '$key' which is protected and will be overwritten with $value")
      }
      enrichedEvent.put(key, value.value)
    }
    val basicOverriddenAttributes = afterOverridableEnrichment.overriddenAttributes
    val basicEnrichedJson = afterOverridableEnrichment.enrichedJson
    // The container wraps the same enrichedEvent, so the protected writes above are already part
    // of it.
    afterOverridableEnrichment = EnrichedJsonContainer(basicOverriddenAttributes, enrichedEvent)
    DtxLog.debug("dtxEnrichment", "rum event after basic enrichment: overridden attributes: $basicOverriddenAttributes; event: $basicEnrichedJson")
    if (!modifiersQueue.isEmpty()) {
      var buf = StringBuilder("apply modifications: with ").append(modifiersQueue.size).append(" modifier(s); context: ")
      val context = data?.joinToString(", ", "[", "]", transform = ContextFormatter(7)) ?: "null"
      DtxLog.debug("dtxEnrichment", buf.append(context).toString())
      var eventCopy = JsonEnrichmentUtil.copy(enrichedEvent)
      // no modifier type is available, so any queued entry fails here
      val modifierIterator = modifiersQueue.iterator()
      if (modifierIterator.hasNext()) {
        if (modifierIterator.next() != null) {
          throw ClassCastException()
        }
        try {
          throw NullPointerException()
        } catch (e: Exception) {
          throw NullPointerException()
        }
      }
      // This flag picks the filter and decides whether session_properties. or event_properties.
      // keys may be removed.
      val mutableDeprecated: Boolean = JsonEnrichmentUtil.isFlagSet("characteristics.has_session_properties", enrichedEvent)
      val finalAttributes: MutableList<EnrichmentAttribute> = basicOverriddenAttributes.toMutableList()
      val modifierOverriddenKeys: MutableList<String> = ArrayList()
      val attributeFilter = if (mutableDeprecated) TracingConstants.sanitizerOne else TracingConstants.sanitizerTwo
      val listOfEventSanitizers2 = arrayOf<AttributeSanitizer>(Dispatcher(arrayOf<AttributeFilter>(attributeFilter, TracingConstants.sanitizerFirst), 1), TracingConstants.sanitizerSecond, TracingConstants.sanitizerFifth)
      val listOfAttributeSanitizers2 = arrayOf<AttributeSanitizer>(Dispatcher(arrayOf<AttributeFilter>(attributeFilter), 1), TracingConstants.sanitizerThird, TracingConstants.sanitizerFourth, TracingConstants.sanitizerSecond, TracingConstants.sanitizerFifth)
      val droppedAttributes: MutableList<EnrichmentAttribute> = ArrayList()
      val modifierDroppedKeys: MutableList<String> = ArrayList()
      // A key missing from eventCopy counts as removed. Only keys with the allowed prefix are
      // dropped and recorded as overridden; other removals are ignored.
      for (key in enrichedEvent.keys()) {
        if (eventCopy.has(key)) {
        } else if (if (mutableDeprecated) key.startsWith("session_properties.") else key.startsWith("event_properties.")) {
          droppedAttributes.add(EnrichmentAttribute(key, enrichedEvent.get(key)))
          modifierDroppedKeys.add(key)
          DtxLog.debug("dtxEnrichment", "merge modifications: attribute '$key' has been removed by event modifier")
        } else {
          DtxLog.debug("dtxEnrichment", "merge modifications: removing of protected attribute '$key' is not allowed and thus ignored")
        }
      }
      // Removal is deferred so the key set is not changed while keys() is being iterated.
      for (key in modifierDroppedKeys) {
        enrichedEvent.remove(key)
      }
      finalAttributes.addAll(droppedAttributes)
      // Sorting makes the 50-attribute cap deterministic. With 60 new keys, the first 50
      // alphabetically are tried and the other 10 are rejected.
      val sortedModifierCustomAttributes: MutableList<String> = eventCopy.keys().asSequence().toMutableList()
      sortedModifierCustomAttributes.sort()
      var modifierCustomAttributesAdded = 0
      for (nextKey in sortedModifierCustomAttributes) {
        var enrichmentAttributeValue = JsonEnrichmentUtil.toEnrichmentAttributeValue(eventCopy.get(nextKey))
        var enrichmentAttribute = JsonAttribute(nextKey, enrichmentAttributeValue)
        if (!enrichedEvent.has(nextKey)) {
          // Only successfully sanitized additions count toward the cap, so rejected keys do not
          // use up slots.
          if (modifierCustomAttributesAdded >= 50) {
            DtxLog.debug("dtxEnrichment", "merge modifications: adding more than 50 attributes using event modifiers is not allowed; dropping: '$nextKey'")
            modifierOverriddenKeys.add(nextKey)
          } else {
            var sanitized = AttributeSanitizing.sanitize(enrichmentAttribute, listOfAttributeSanitizers2)
            if (sanitized != null) {
              enrichedEvent.put(sanitized.key, sanitized.value)
              modifierCustomAttributesAdded++
            } else {
              modifierOverriddenKeys.add(nextKey)
            }
          }
        } else if (enrichedEvent.get(nextKey) != enrichmentAttributeValue) {
          var sanitized = AttributeSanitizing.sanitize(enrichmentAttribute, listOfEventSanitizers2)
          if (sanitized != null) {
            val previousAttribute = EnrichmentAttribute(nextKey, enrichedEvent.get(nextKey))
            enrichedEvent.put(sanitized.key, sanitized.value)
            finalAttributes.add(previousAttribute)
            DtxLog.debug("dtxEnrichment", "merge modifications: attribute '$nextKey' is overwritten by $sanitized")
          } else {
            modifierOverriddenKeys.add(nextKey)
          }
        }
      }
      // The dropped-properties flag is only ever set here, never cleared, so an earlier true stays
      // true.
      var droppedCustomProperties = enrichedEvent.optBoolean("dt.support.api.has_dropped_custom_properties")
      if (!modifierOverriddenKeys.isEmpty() || droppedCustomProperties) {
        enrichedEvent.put("dt.support.api.has_dropped_custom_properties", true)
      }
      afterOverridableEnrichment = EnrichedJsonContainer(finalAttributes, enrichedEvent)
    }
    val overriddenEnrichments = afterOverridableEnrichment.overriddenAttributes
    val finalEnrichments = afterOverridableEnrichment.enrichedJson
    DtxLog.debug("dtxEnrichment", "rum event after modifications: overridden attributes: $overriddenEnrichments; event: $finalEnrichments")
    // Any overridden_fields array that enrichers or modifiers put back is removed, so only the
    // list built here is kept.
    if (finalEnrichments.remove("dt.support.api.overridden_fields") != null) {
      DtxLog.debug("dtxEnrichment", "protected attribute integration: encountered key 'dt.support.api.overridden_fields' which is protected and will be removed")
    }
    // An empty list writes no array at all.
    if (!overriddenEnrichments.isEmpty()) {
      var keys: List<String> = overriddenEnrichments.map { it.key }
      finalEnrichments.put("dt.support.api.overridden_fields", JSONArray(keys))
    }
    // Keeps the has_event_properties flag in step with whether event properties are actually
    // present.
    if (JsonEnrichmentUtil.hasEventProperties(finalEnrichments) && !JsonEnrichmentUtil.isFlagSet("characteristics.has_event_properties", finalEnrichments)) {
      finalEnrichments.put("characteristics.has_event_properties", true)
    } else if (JsonEnrichmentUtil.isFlagSet("characteristics.has_event_properties", finalEnrichments) && !JsonEnrichmentUtil.hasEventProperties(finalEnrichments)) {
      finalEnrichments.remove("characteristics.has_event_properties")
    }
    DtxLog.debug("dtxEnrichment", "rum event after full enrichment: $finalEnrichments")
    // Counters are updated before throttling and the size check, so events dropped there are still
    // counted.
    var this2 = metricsCounter as SessionCounters
    val hasRequest = finalEnrichments.optBoolean("characteristics.has_request")
    val hasError = finalEnrichments.optBoolean("characteristics.has_error")
    val hasException = finalEnrichments.optBoolean("characteristics.has_exception")
    val isFailedDueToException = finalEnrichments.optBoolean("characteristics.has_failed_request")
    // -1 falls in no status range, so a request without a status code can only count as unknown.
    val responseStatusCode = finalEnrichments.optInt("http.response.status_code", -1)
    this2.hasCrash = this2.hasCrash || finalEnrichments.optBoolean("characteristics.has_crash")
    if (hasException) {
      this2.numOfExceptions++
    }
    if (hasError) {
      this2.numOfErrors++
    }
    if (hasRequest) {
      // A status of 404 counts as a client error, 503 as a server error, and 42 or 700 as invalid.
      // A status of 200 counts as unknown only when the request failed or has an exception.
      if (responseStatusCode in 400..499) {
        this2.numOfClientErrors++
      } else if (responseStatusCode in 500..599) {
        this2.numOfServerErrors++
      } else if (responseStatusCode in 0..99 || responseStatusCode >= 600) {
        this2.numOfInvalidErrorResponses++
      } else if (isFailedDueToException || hasException) {
        this2.numOfUnknownErrors++
      }
    }
    val throttler = this.throttler as EventThrottler
    // The lock is held across both classify and tryAcquire, so concurrent events cannot interleave
    // between them.
    val reentrantLock = throttler.lock
    reentrantLock.lock()
    val acceptEvent: Boolean
    try {
      acceptEvent = throttler.tryAcquire(EventThrottler.classify(throttler.rules, finalEnrichments))
    } finally {
      reentrantLock.unlock()
    }
    if (!acceptEvent) {
      DtxLog.debug("dtxDispatchingEvents", "event is dropped by throttling")
      return
    }
    var finalEnrichmentsString: String = finalEnrichments.toString()
    var finalEnrichmentsStringByteArray: ByteArray = finalEnrichmentsString.toByteArray(Charsets.UTF_8)
    var enrichedJsonSize = finalEnrichmentsStringByteArray.size
    // The limit is measured in UTF-8 bytes. With maxEventSizeKib 64 the limit is 65536, so a
    // 65537-byte event is dropped.
    if (enrichedJsonSize <= config.maxEventSizeKib * 1024) {
      // The stored event carries the serialized JSON, eventMillis and its byte size.
      var readableEvent = StoredEvent(0L, finalEnrichmentsString, eventMillis, false, enrichedJsonSize)
      CoroutineUtils.launch(scope as DispatchScope, null, null, DispatchBlock(this, readableEvent, null), 3)
    } else {
      DtxLog.debug("dtxDispatchingEvents", "event is dropped because its too big: $enrichedJsonSize bytes")
    }
  }

  companion object {
    /**
     * Supplies EnrichmentLambda as the additionalVariables source, so Java callers can reach this
     * as a static method without passing a lambda.
     */
    @JvmStatic
    fun enrichAndDispatchWithDefaults(processor: RumEventProcessor, rumEvent: JSONObject, eventMillis: Long, overridableEnrichers: C_2<*>, protectedEnrichers: List<*>, data: Array<out Any?>?): Unit {
      return processor.enrichAndDispatch(rumEvent, eventMillis, overridableEnrichers, protectedEnrichers, data, EnrichmentLambda(processor, 5))
    }
  }
}
