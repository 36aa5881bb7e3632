package app.codec

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * The objects both sides refer to by identifier. The other side numbers the objects it creates
 * itself; objects this side creates get numbers from 65536 up. An object stays reachable while
 * the other side holds it (a strong reference); after that only weakly.
 */
class InstanceManager {
    val instanceIds = WeakHashMap<Any, Long>()
    val weakInstances = HashMap<Long, WeakReference<Any>>()
    val strongInstances = HashMap<Long, Any>()
    /** Each weak reference with its identifier, to drop collected objects. */
    val instances = HashMap<WeakReference<Any>, Long>()
    private var nextIdentifier = 65536L

    fun addDartCreatedInstance(instance: Any, identifier: Long) {
        val reference = WeakReference(instance)
        instanceIds[instance] = identifier
        weakInstances[identifier] = reference
        instances[reference] = identifier
        strongInstances[identifier] = instance
    }

    /** The instance's identifier, given it on first sight. */
    fun identifierOf(instance: Any): Long =
        instanceIds[instance] ?: nextIdentifier++.also { addDartCreatedInstance(instance, it) }

    fun getInstance(identifier: Long): Any? = weakInstances[identifier]?.get()

    /** Drops the entries of objects that have been collected. */
    fun prepare() {
        val collected = instances.filterKeys { it.get() == null }
        collected.forEach { (reference, identifier) ->
            instances.remove(reference)
            weakInstances.remove(identifier)
        }
    }
}
