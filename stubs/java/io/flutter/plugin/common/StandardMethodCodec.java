// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec (not served):
// method calls and their result envelopes in StandardMessageCodec's encoding.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Here the method codec is itself a StandardMessageCodec; the embedding's StandardMethodCodec
 * implements MethodCodec and wraps a StandardMessageCodec given to its constructor, so a
 * subclass's custom types pass through it.
 */
public final class StandardMethodCodec extends StandardMessageCodec {
  public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

  public ByteBuffer encodeMethodCall(MethodCall call) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, call.method);
    writeValue(stream, call.arguments);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  public MethodCall decodeMethodCall(ByteBuffer message) {
    message.order(ByteOrder.nativeOrder());
    Object method = readValue(message);
    Object arguments = readValue(message);
    if (method instanceof String && !message.hasRemaining()) {
      return new MethodCall((String) method, arguments);
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  public ByteBuffer encodeSuccessEnvelope(Object result) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(0);
    writeValue(stream, result);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  public ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(1);
    writeValue(stream, errorCode);
    writeValue(stream, errorMessage);
    writeValue(stream, errorDetails);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  /** The result of a success envelope; an error envelope throws FlutterException. */
  public Object decodeEnvelope(ByteBuffer envelope) {
    envelope.order(ByteOrder.nativeOrder());
    byte flag = envelope.get();
    Object result = readValue(envelope);
    if (flag == 0 && !envelope.hasRemaining()) {
      return result;
    }
    if (flag == 1) {
      Object message = readValue(envelope);
      Object details = readValue(envelope);
      if (result instanceof String && (message == null || message instanceof String) && !envelope.hasRemaining()) {
        throw new FlutterException((String) result, (String) message, details);
      }
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }
}
