/*
 * The shared base type for message update events; it declares no members.
 */
package messagecenter.ui;

public abstract class MessageEvent {}
