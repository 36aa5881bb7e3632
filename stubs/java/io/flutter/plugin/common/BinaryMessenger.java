// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger (not served):
// called members only.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
  void send(String channel, ByteBuffer message);

  void send(String channel, ByteBuffer message, BinaryReply callback);

  void setMessageHandler(String channel, BinaryMessageHandler handler);

  /** Where a channel's handler runs; the stand-in runs every handler on the caller's thread. */
  interface TaskQueue {}

  interface BinaryMessageHandler {
    void onMessage(ByteBuffer message, BinaryReply reply);
  }

  interface BinaryReply {
    void reply(ByteBuffer reply);
  }
}
