package app.network3

/**
 * Location providers' state; the receiver emits its ordinal.
 */
enum class ProviderState { disabled, enabled }
