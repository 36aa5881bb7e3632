/*
 * Answers Flutter channel messages against an InstanceManager: kind 0 removes one strongly held
 * instance by identifier, and any other kind empties its id, instance, strong and weak
 * collections. Each branch replies with a one-element list holding null on success, or with a
 * three-element error list built from the thrown exception.
 */
package app.messaging

import android.util.Log
import app.codec.InstanceManager
import camera.bridge.ApiException as ChannelError
import io.flutter.plugin.common.BasicMessageChannel.MessageHandler
import io.flutter.plugin.common.BasicMessageChannel.Reply

public class CacheClearHandler(public val handler: InstanceManager, public val kind: Int) : MessageHandler<Any?> {

   public override fun onMessage(message: Any?, reply: Reply<Any?>) {
      when (kind) {
         0 -> {
            // Removes the entry stored under the identifier sent in the message
            val args = message as List<Any?>
            // The identifier may arrive as any Number subtype, so it is widened with toLong before
            // it is used as the key.
            val identifier = (args[0] as Number).toLong()
            val wrapped: List<Any?> = try {
               // prepare is called inside the try, so a failure there is returned in the error
               // list rather than thrown.
               handler.prepare()
               handler.strongInstances.remove(identifier)
               listOf(null)
            } catch (exception: Throwable) {
               // ChannelError keeps its own code, message and details, while any other Throwable
               // is reported by its class name, its text, and its cause plus stack trace.
               if (exception is ChannelError) {
                  listOf(exception.code, exception.message, exception.details)
               } else {
                  listOf(
                     exception.javaClass.simpleName,
                     exception.toString(),
                     "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                  )
               }
            }
            reply.reply(wrapped)
         }
         else -> {
            // Clears every stored entry
            val wrapped: List<Any?> = try {
               handler.instanceIds.clear()
               handler.instances.clear()
               handler.strongInstances.clear()
               handler.weakInstances.clear()
               listOf(null)
            } catch (exception: Throwable) {
               if (exception is ChannelError) {
                  listOf(exception.code, exception.message, exception.details)
               } else {
                  listOf(
                     exception.javaClass.simpleName,
                     exception.toString(),
                     "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                  )
               }
            }
            reply.reply(wrapped)
         }
      }
   }
}
