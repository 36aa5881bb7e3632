/*
 * Plain bean grouping a list of ObjPass entries under a name and a category, with a font-icon
 * string; it has no parsing or serialization of its own.
 */
package com.orange.meditel.mediteletmoi.model;

import java.util.List;

public class Catalogue {
    private String name;
    private String category;
    private List<ObjPass> passes;
    private String font_icon;


    public Catalogue() {
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list show through
     * `getPasses`; `font_icon` stays null.
     */
    public Catalogue(String name, String category, List<ObjPass> passes) {
        this.name = name;
        this.category = category;
        this.passes = passes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ObjPass> getPasses() {
        return passes;
    }

    public void setPasses(List<ObjPass> passes) {
        this.passes = passes;
    }

    public String getFont_icon() {
        return font_icon;
    }

    public void setFont_icon(String font_icon) {
        this.font_icon = font_icon;
    }
}
