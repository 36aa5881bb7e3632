/*
 * Flag data error with a fixed message saying the remote data is outdated.
 */
package app.flags;

public final class OutdatedException extends FlagDataException {
   public OutdatedException() {
      super("Remote data is outdated");
   }
}
