/*
 * Evaluates flags by name against definitions read afresh from the config supplier on every call,
 * using the injected clock and the default locale.
 */
package app.flags

import com.urbanairship.json.JsonMap
import com.urbanairship.json.JsonValue
import java.util.Locale

/**
 * The feature flag manager: it reads the flag definitions of the remote configuration and
 * evaluates a flag by name. A flag is enabled when one of its definitions is eligible now: inside
 * its time criteria and matching its audience.
 */
class ProductViewHolder(
    private val config: () -> ConfigResponse,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    /** A flag's evaluation: whether it exists, whether it is enabled, and its payload data. */
    data class FeatureFlag(val name: String, val exists: Boolean, val isEligible: Boolean, val variables: JsonMap?)

    /**
     * Definitions with other names are dropped, and a missing flag list in the config counts as
     * empty.
     */
    @Suppress("UNCHECKED_CAST")
    private fun definitions(name: String): List<FeatureFlagInfo> =
        (FeatureFlagMapper.flagsFromResponse.invoke(config()) as List<JsonValue>? ?: emptyList())
            .map { FeatureFlagMapper.parser.invoke(it) as FeatureFlagInfo }
            .filter { it.name == name }

    suspend fun flag(name: String): FeatureFlag {
        val infos = definitions(name)
        val now = clock()
        // The first definition in list order that passes all three checks wins; a check whose
        // field is absent passes.
        val eligible = infos.firstOrNull { info ->
            (info.timeCriteria?.isActive(now) ?: true) &&
                (info.audience?.matches(Locale.getDefault()) ?: true) &&
                (info.compoundAudienceSelector?.selector?.matches(Locale.getDefault()) ?: true)
        }
        // When none is eligible, the last definition still supplies variables, with exists true
        // and isEligible false. Only a FixedPayload yields variables; a DeferredPayload gives
        // null.
        val chosen = eligible ?: infos.lastOrNull()
        return FeatureFlag(name, infos.isNotEmpty(), eligible != null, (chosen?.payload as? FixedPayload)?.data)
    }

    suspend fun isEnabled(name: String): Boolean = flag(name).isEligible
}
