package app.flags

import com.urbanairship.json.JsonMap

/** The remote configuration the app receives; [data] holds its sections, such as "feature_flags". */
class ConfigResponse(@JvmField val data: JsonMap)
