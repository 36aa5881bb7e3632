package app.interop

import app.model.BooleanFlag
import app.model.FilterMode.OPT_IN
import app.model.FilterMode.OPT_OUT
import app.model.FilterRule

// An empty rule list matches every state.
fun List<FilterRule>.anyMatches(state: BooleanFlag): Boolean = isEmpty() || any {
    // A rule matches when its mode agrees with the flag. One matching rule is enough.
    when (it.mode) {
        OPT_IN -> state.enabled
        OPT_OUT -> !state.enabled
    }
}
