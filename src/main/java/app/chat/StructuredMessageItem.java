/*
 * A plain holder: every field is public and null until set, so readers must allow for a missing
 * text, payload or itemId.
 */
package app.chat;

/**
 * One choice of a structured message: the title shown on its button, and the text and payload
 * that are sent back when the user picks it.
 */
public final class StructuredMessageItem {
    public String itemId;
    public String title;
    public String text;
    public String payload;
    /** The message this choice answers, once picked. */
    public String inReplyToUuid;
}
