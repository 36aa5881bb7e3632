/*
 * Converts between bytes and lowercase hex text, two digits per byte.
 */
package app.interop;

/**
 * Hex text of bytes and back (the chat's API secret is given in hex).
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] decode(String hex) {
        if (hex == null) {
            return null;
        }
        // An odd trailing character is ignored, so "abc" gives one byte.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // "ff" parses to 255, and the cast stores -1; a non-hex character throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String encode(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // A byte is formatted as unsigned, so -1 gives "ff".
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
