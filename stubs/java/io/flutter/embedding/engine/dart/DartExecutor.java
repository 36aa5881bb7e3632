// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor (not served):
// the engine's BinaryMessenger. No Dart program runs here; getDartSide() is the messenger the
// other side (a host example or a test) uses in its place. A message sent on one side reaches the
// handler set for its channel on the other side, and the reply comes back to the sender.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
  private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
  private final DartExecutor otherSide;

  public DartExecutor() {
    otherSide = new DartExecutor(this);
  }

  private DartExecutor(DartExecutor otherSide) {
    this.otherSide = otherSide;
  }

  public BinaryMessenger getDartSide() {
    return otherSide;
  }

  @Override
  public void send(String channel, ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(String channel, ByteBuffer message, BinaryReply callback) {
    BinaryMessageHandler handler = otherSide.handlers.get(channel);
    if (handler == null) {
      // nobody listens on this channel: the sender gets an empty reply
      if (callback != null) callback.reply(null);
      return;
    }
    handler.onMessage(message, reply -> {
      if (callback != null) callback.reply(reply);
    });
  }

  @Override
  public void setMessageHandler(String channel, BinaryMessageHandler handler) {
    if (handler == null) {
      handlers.remove(channel);
    } else {
      handlers.put(channel, handler);
    }
  }
}
