/*
 * Called once per listener, with each listener of a page in turn.
 */
package app.messaging;

import app.chat.MessageListUpdater;

/**
 * A change of a message page, told to each of the page's listeners.
 */
public interface MessageVisitor {
    void visit(MessageListUpdater listener);
}
