/*
 * Supplies a UserInteractionHandler, chosen by mode. Mode 0 reads five dependencies from the
 * holder, casting each one, and builds a new handler. Any other mode returns the value of the
 * holder's cached LazyValue. A holder field of the wrong type makes the cast throw
 * ClassCastException.
 */
package app.provider

import Af.CoroutineScope
import Wa.TouchUserInteractionGenerator
import Wa.UserInteractionLogger
import Xe.LazyValue
import Y1.UserInteractionTracker
import j7.ServerConfigurationDataSource
import p.ServiceHolder

class ServiceProvider(val holder: ServiceHolder, val mode: Int) : () -> Any {
    override fun invoke(): Any {
        when (mode) {
            0->{
                // The dependencies are cast to make sure the holder carries the expected types.
                val coroutineScope = holder.coroutineScope as CoroutineScope
                val touchUserInteractionGenerator = holder.touchUserInteractionGenerator as TouchUserInteractionGenerator
                val userInteractionLogger = holder.userInteractionLogger as UserInteractionLogger
                val userInteractionTracker = holder.userInteractionTracker as UserInteractionTracker
                val serverConfigurationDataSource = holder.serverConfigurationDataSource as ServerConfigurationDataSource
                return UserInteractionHandler()
            }
            else-> {
                // Every mode other than 0 falls here, so repeated calls return whatever the lazy
                // value yields rather than a new handler.
                return (holder.cachedHandler as LazyValue).value as UserInteractionHandler
            }
        }

    }
}
