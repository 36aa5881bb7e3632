/*
 * A read-only gift filled by Gson. Each field comes from the same JSON name, except sub_label,
 * which maps to subLabel, and there are no setters. chosen is false when the JSON leaves it out.
 */
package com.orange.meditel.mediteletmoi.model;

import com.google.gson.annotations.SerializedName;

/** A raffle (tombola) gift, read by Gson from the gift-tombola answers. */
public class Gift {

    private String code;
    private String label;
    @SerializedName("sub_label")
    private String subLabel;
    private String description;
    private boolean chosen;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public String getDescription() {
        return description;
    }

    public boolean isChosen() {
        return chosen;
    }
}
