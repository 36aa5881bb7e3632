/*
 * One matched link: its text, offsets and click span.
 */
package app.gallery;

public final class LinkMatch {
    public CharSequence text;
    public int start;
    public int end;
    public LinkSpan span;
}
