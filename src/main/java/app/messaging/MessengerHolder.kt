/*
 * Wraps a message transport and lazily builds one shared default through ProviderFactory kind 0.
 */
package app.messaging

import app.channel.MessageTransport

public class MessengerHolder(public val binaryMessenger: MessageTransport) {

   public companion object {
      @JvmField
      public val lazyDefault: Lazy<Any> = lazy(ProviderFactory(0))
   }
}
