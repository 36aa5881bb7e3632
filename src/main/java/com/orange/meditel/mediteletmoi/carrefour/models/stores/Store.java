/*
 * A code and a display name; setName lets the label change after parsing.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.stores;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** A store; the spinner shows its name. */
public class Store implements Serializable {

    @Expose
    private String code;
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * ArrayAdapter labels an item with its toString, so the name is what the spinner shows.
     */
    @Override
    public String toString() {
        return name;
    }
}
