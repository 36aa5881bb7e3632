/*
 * Returns a value chosen by kind each time it is invoked, so it can serve as a lazy initializer.
 * Kinds 4 and 5 build equal values, as do kinds 6 and 7, and unknown kinds give Unit. For kind 12,
 * nextInt(2147418112) yields 0 to 2147418111, so adding 65536 gives 65536 to 2147483647 without
 * overflow.
 */
package app.messaging

import RootValue
import ValueAdapters
import app.adapters.Adapters
import app.adapters.MapAdapter
import app.random.RandomSource
import app.values.ValueSource

public class ProviderFactory(public val kind: Int) : () -> Any {
   public override operator fun invoke(): Any {
      return when (kind) {
         0 -> ChannelCodec(0)
         1 -> ChannelCodec(1)
         2 -> RootValue.DEFAULT
         3 -> ValueSource(1)
         4 -> ChannelCodec(2)
         5 -> ChannelCodec(2)
         6 -> MapAdapter(Adapters.defaultKey, ValueAdapters.defaultValue)
         7 -> MapAdapter(Adapters.defaultKey, ValueAdapters.defaultValue)
         8 -> ChannelCodec(3)
         9 -> RootValue(1)
         10 -> 33554432
         11 -> ChannelCodec(4)
         // Random value from 65536 up to Int.MAX_VALUE
         12 -> RandomSource.platform.impl().nextInt(2147418112) + 65536
         else -> Unit
      }
   }
}
