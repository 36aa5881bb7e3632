/*
 * Holds one structured message's content. items starts empty rather than null, and a choice is
 * addressed by its index in items, as OptionClickListener does with the picker position.
 */
package app.chat;

import java.util.ArrayList;

/**
 * Content of a structured message (template, carousel card, rich link or select action): what
 * the view holders show and the items the user can pick.
 */
public final class StructuredMessage {
    public String title;
    public String subtitle;
    public String url;
    public String urlText;
    public String attachmentUuid;
    public boolean textInputDisabled;
    public boolean centerItems;
    public ArrayList<StructuredMessageItem> items = new ArrayList<>();
}
