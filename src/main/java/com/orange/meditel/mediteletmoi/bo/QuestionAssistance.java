/*
 * Plain holder for one row of the assistance list: an id, the title shown, and an int header flag.
 */
package com.orange.meditel.mediteletmoi.bo;

/** A frequently asked question of the assistance screen, or a category header (isHeader 1) of that list. */
public class QuestionAssistance {

    private String id;
    private String title;
    /**
     * Kept as an int, not a boolean. It defaults to 0, so a row counts as a question unless it is
     * set otherwise.
     */
    private int isHeader;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }
}
