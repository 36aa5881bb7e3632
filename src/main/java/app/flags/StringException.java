/*
 * Flag data error whose whole message is the text the caller passes in.
 */
package app.flags;

public final class StringException extends FlagDataException {
   public StringException(String message) {
      super(message);
   }
}
