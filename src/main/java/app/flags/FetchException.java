/*
 * Fetch failure that keeps an optional status code and detail text, both folded into its message.
 */
package app.flags;

public final class FetchException extends FlagDataException {
   public final Integer statusCode;
   public final String detail;

   public FetchException(Integer statusCode, String detail) {
      // Each null part is dropped: (404, "timeout") gives "Unable to fetch data (404). timeout",
      // and (null, null) gives "Unable to fetch data.".
      super("Unable to fetch data" + (statusCode != null ? " (" + statusCode + ")." : ".") + (detail != null ? " " + detail : ""));
      this.statusCode = statusCode;
      this.detail = detail;
   }
}
