/*
 * A mutable holder pairing a section title with its FactureHistory items. Both are null until the
 * setters run, and the list is stored as given, not copied.
 */
package com.orange.meditel.mediteletmoi.model;

import java.util.List;

/**
 * A titled section of the bills history (unpaid bills, or paid ones).
 */
public class FactureHistorySections {

    private String sectionName;
    private List<FactureHistory> sectionItems;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<FactureHistory> getSectionItems() {
        return sectionItems;
    }

    public void setSectionItems(List<FactureHistory> sectionItems) {
        this.sectionItems = sectionItems;
    }
}
