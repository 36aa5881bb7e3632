/*
 * Interface extending BaseNode without adding any members of its own.
 */
package app.interop;

public interface WaiterNode extends BaseNode {
}
