/*
 * Marker interface that extends Future without adding any methods.
 */
package app.interop;

import java.util.concurrent.Future;

public interface PendingResult extends Future {
}
