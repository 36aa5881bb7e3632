/*
 * Base for flag data errors; getMessage is final and returns the constructor's text, the same text
 * handed to Exception.
 */
package app.flags;

public abstract class FlagDataException extends Exception {
   public final String message;

   @Override
   public final String getMessage() {
      return this.message;
   }

   public FlagDataException(String message) {
      super(message);
      this.message = message;
   }
}
