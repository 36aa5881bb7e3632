/*
 * Mutable holder for one gift offer: the code that identifies it, the label and description shown
 * to the user, and a chosen flag.
 */
package com.orange.meditel.mediteletmoi.bo;

/** A gift offered to the line (Friday, birthday): its code, label, description and whether it is the chosen one. */
public class Gift {

    private String code;
    private String label;
    private String description;
    /**
     * False until setChosen is called. Nothing in this holder stops several gifts from being
     * chosen at once.
     */
    private boolean chosen;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChosen() {
        return chosen;
    }

    public void setChosen(boolean chosen) {
        this.chosen = chosen;
    }
}
