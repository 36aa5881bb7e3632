/*
 * Abstract base for JSON-serializable flag types; loading it creates the single EMPTY_FLAG
 * instance that callers can share.
 */
package app.flags;

import com.urbanairship.json.JsonSerializable;

public abstract class FlagBase implements JsonSerializable {
   public static final EmptyFlagInfo EMPTY_FLAG;

   static {
      EmptyFlagInfo info = new EmptyFlagInfo();
      EMPTY_FLAG = info;
   }
}
