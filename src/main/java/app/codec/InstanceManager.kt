package app.codec

import java.util.IdentityHashMap

/**
 * The objects both sides refer to by identifier. The other side numbers the objects it creates
 * itself; objects this side creates get numbers from 65536 up.
 */
class InstanceManager {
    private val instances = HashMap<Long, Any>()
    private val identifiers = IdentityHashMap<Any, Long>()
    private var nextIdentifier = 65536L

    fun addDartCreatedInstance(instance: Any, identifier: Long) {
        instances[identifier] = instance
        identifiers[instance] = identifier
    }

    /** The instance's identifier, given it on first sight. */
    fun identifierOf(instance: Any): Long =
        identifiers[instance] ?: nextIdentifier++.also { addDartCreatedInstance(instance, it) }

    fun getInstance(identifier: Long): Any? = instances[identifier]
}
