// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMessageCodec (not served):
// the standard binary encoding of null, booleans, numbers, strings, byte/int/long/double arrays,
// lists and maps. Subclasses add their own types through writeValue/readValueOfType.
package io.flutter.plugin.common;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardMessageCodec implements MessageCodec<Object> {
  public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
  private static final boolean LITTLE_ENDIAN = ByteOrder.nativeOrder() == ByteOrder.LITTLE_ENDIAN;
  private static final byte NULL = 0, TRUE = 1, FALSE = 2, INT = 3, LONG = 4, DOUBLE = 6, STRING = 7,
      BYTE_ARRAY = 8, INT_ARRAY = 9, LONG_ARRAY = 10, DOUBLE_ARRAY = 11, LIST = 12, MAP = 13;

  @Override
  public ByteBuffer encodeMessage(Object message) {
    if (message == null) {
      return null;
    }
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    writeValue(stream, message);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  public Object decodeMessage(ByteBuffer message) {
    if (message == null) {
      return null;
    }
    message.order(ByteOrder.nativeOrder());
    Object value = readValue(message);
    if (message.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return value;
  }

  protected static final void writeSize(ByteArrayOutputStream stream, int value) {
    if (value < 254) {
      stream.write(value);
    } else if (value <= 0xffff) {
      stream.write(254);
      writeBytes(stream, value, 2);
    } else {
      stream.write(255);
      writeBytes(stream, value, 4);
    }
  }

  private static void writeBytes(ByteArrayOutputStream stream, long value, int count) {
    for (int i = 0; i < count; i++) {
      int shift = 8 * (LITTLE_ENDIAN ? i : count - 1 - i);
      stream.write((int) (value >>> shift) & 0xff);
    }
  }

  protected static final void writeAlignment(ByteArrayOutputStream stream, int alignment) {
    int mod = stream.size() % alignment;
    for (int i = 0; mod != 0 && i < alignment - mod; i++) {
      stream.write(0);
    }
  }

  protected void writeValue(ByteArrayOutputStream stream, Object value) {
    if (value == null || value.equals(null)) {
      stream.write(NULL);
    } else if (value instanceof Boolean) {
      stream.write((Boolean) value ? TRUE : FALSE);
    } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
      stream.write(INT);
      writeBytes(stream, ((Number) value).intValue(), 4);
    } else if (value instanceof Long) {
      stream.write(LONG);
      writeBytes(stream, (Long) value, 8);
    } else if (value instanceof Float || value instanceof Double) {
      stream.write(DOUBLE);
      writeAlignment(stream, 8);
      writeBytes(stream, Double.doubleToLongBits(((Number) value).doubleValue()), 8);
    } else if (value instanceof CharSequence) {
      stream.write(STRING);
      byte[] bytes = value.toString().getBytes(StandardCharsets.UTF_8);
      writeSize(stream, bytes.length);
      stream.write(bytes, 0, bytes.length);
    } else if (value instanceof byte[]) {
      stream.write(BYTE_ARRAY);
      writeSize(stream, ((byte[]) value).length);
      stream.write((byte[]) value, 0, ((byte[]) value).length);
    } else if (value instanceof int[]) {
      stream.write(INT_ARRAY);
      writeSize(stream, ((int[]) value).length);
      writeAlignment(stream, 4);
      for (int n : (int[]) value) writeBytes(stream, n, 4);
    } else if (value instanceof long[]) {
      stream.write(LONG_ARRAY);
      writeSize(stream, ((long[]) value).length);
      writeAlignment(stream, 8);
      for (long n : (long[]) value) writeBytes(stream, n, 8);
    } else if (value instanceof double[]) {
      stream.write(DOUBLE_ARRAY);
      writeSize(stream, ((double[]) value).length);
      writeAlignment(stream, 8);
      for (double d : (double[]) value) writeBytes(stream, Double.doubleToLongBits(d), 8);
    } else if (value instanceof List) {
      stream.write(LIST);
      writeSize(stream, ((List<?>) value).size());
      for (Object o : (List<?>) value) writeValue(stream, o);
    } else if (value instanceof Map) {
      stream.write(MAP);
      writeSize(stream, ((Map<?, ?>) value).size());
      for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
        writeValue(stream, e.getKey());
        writeValue(stream, e.getValue());
      }
    } else {
      // A BigInteger or a float[] ends here in this stub, while the embedding's codec encodes
      // both, each under its own type byte, a BigInteger as its hexadecimal digits.
      throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
  }

  protected static final int readSize(ByteBuffer buffer) {
    int value = buffer.get() & 0xff;
    if (value < 254) {
      return value;
    }
    return value == 254 ? buffer.getChar() : buffer.getInt();
  }

  protected static final byte[] readBytes(ByteBuffer buffer) {
    byte[] bytes = new byte[readSize(buffer)];
    buffer.get(bytes);
    return bytes;
  }

  protected static final void readAlignment(ByteBuffer buffer, int alignment) {
    int mod = buffer.position() % alignment;
    if (mod != 0) {
      buffer.position(buffer.position() + alignment - mod);
    }
  }

  protected final Object readValue(ByteBuffer buffer) {
    if (!buffer.hasRemaining()) {
      throw new IllegalArgumentException("Message corrupted");
    }
    return readValueOfType(buffer.get(), buffer);
  }

  protected Object readValueOfType(byte type, ByteBuffer buffer) {
    switch (type) {
      case NULL: return null;
      case TRUE: return true;
      case FALSE: return false;
      case INT: return buffer.getInt();
      case LONG: return buffer.getLong();
      case DOUBLE:
        readAlignment(buffer, 8);
        return buffer.getDouble();
      case STRING: return new String(readBytes(buffer), StandardCharsets.UTF_8);
      case BYTE_ARRAY: return readBytes(buffer);
      case INT_ARRAY: {
        int[] array = new int[readSize(buffer)];
        readAlignment(buffer, 4);
        buffer.asIntBuffer().get(array);
        buffer.position(buffer.position() + 4 * array.length);
        return array;
      }
      case LONG_ARRAY: {
        long[] array = new long[readSize(buffer)];
        readAlignment(buffer, 8);
        buffer.asLongBuffer().get(array);
        buffer.position(buffer.position() + 8 * array.length);
        return array;
      }
      case DOUBLE_ARRAY: {
        double[] array = new double[readSize(buffer)];
        readAlignment(buffer, 8);
        buffer.asDoubleBuffer().get(array);
        buffer.position(buffer.position() + 8 * array.length);
        return array;
      }
      case LIST: {
        int size = readSize(buffer);
        List<Object> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) list.add(readValue(buffer));
        return list;
      }
      case MAP: {
        int size = readSize(buffer);
        Map<Object, Object> map = new HashMap<>();
        for (int i = 0; i < size; i++) map.put(readValue(buffer), readValue(buffer));
        return map;
      }
      // The embedding's codec also reads those two types back; here their type bytes land in this
      // corrupted-message exception.
      default: throw new IllegalArgumentException("Message corrupted");
    }
  }
}
