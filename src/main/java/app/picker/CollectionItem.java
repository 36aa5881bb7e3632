/*
 * Mutable holder for one picker option and whether it is selected.
 */
package app.picker;

/** One option of a DMXCollectionPicker. */
public final class CollectionItem {
    public String id;
    public String title;
    public boolean selected;
}
