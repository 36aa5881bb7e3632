package app.flags

import app.support.Payload
import com.urbanairship.json.JsonMap

/**
 * Meta information about feature flag.
 * @param id - The flag ID.
 * @param created - Flag created timestamp.
 * @param name - Flag name.
 * @param reportingContext - Optional JSON value of reporting metadata.
 * @param audience - Optional audience selector.
 * @param compoundAudienceSelector - Optional compound audience selector.
 * @param timeCriteria - Optional time criteria.
 * @param payload - Flag payload.
 * @param evaluationOptions - Evaluation options.
 * @param controlOptions - Optional control options.
 */
public data class FeatureFlagInfo(
  public val id: String,
  public val created: Long,
  public val lastUpdated: Long,
  public val name: String,
  public val reportingContext: JsonMap,
  public val audience: FetchRequest?,
  public val compoundAudienceSelector: FeatureFlagCompoundAudience?,
  public val timeCriteria: TimestampRange?,
  public val payload: Payload,
  public val evaluationOptions: CacheControl?,
  public val controlOptions: ControlOptions?
) {
  public companion object
}
