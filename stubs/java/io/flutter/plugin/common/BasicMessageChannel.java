// Stand-in for the Flutter embedding's io.flutter.plugin.common.BasicMessageChannel (not served):
// a named channel that encodes messages with its codec and passes them through a BinaryMessenger.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public final class BasicMessageChannel<T> {
  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
    this(messenger, name, codec, null);
  }

  public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec,
      BinaryMessenger.TaskQueue taskQueue) {
    // The taskQueue argument is dropped in this stub; the embedding hands it to the messenger to
    // choose the thread the handler runs on.
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sends a message to the other side; its decoded reply goes to callback. */
  public void send(T message, Reply<T> callback) {
    messenger.send(name, codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /** Answers this channel's messages with handler; null removes the handler. */
  public void setMessageHandler(MessageHandler<T> handler) {
    messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
      try {
        handler.onMessage(codec.decodeMessage(message), value -> reply.reply(codec.encodeMessage(value)));
      } catch (RuntimeException e) {
        // as the embedding does: a failing handler is logged and answered with an empty reply
        android.util.Log.e("BasicMessageChannel#" + name, "Failed to handle message", e);
        reply.reply(null);
      }
    });
  }

  public interface MessageHandler<T> {
    void onMessage(T message, Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(T reply);
  }
}
