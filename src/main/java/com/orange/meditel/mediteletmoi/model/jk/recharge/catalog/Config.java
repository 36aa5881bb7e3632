/*
 * Gson model of the catalogue's plan block: a description plus an action type, an action link and
 * externe_in_app, all read-only.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The catalogue's "customise my plan" block: its text and the action it leads to.
 */
public class Config implements Serializable {

    @Expose
    private String description;
    @SerializedName("action_type")
    private String actionType;
    @SerializedName("action_link")
    private String actionLink;
    /**
     * A boxed Integer, so a missing key reads as null rather than 0.
     */
    @SerializedName("externe_in_app")
    private Integer externeInApp;

    public String getDescription() {
        return description;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionLink() {
        return actionLink;
    }

    public Integer getExterneInApp() {
        return externeInApp;
    }
}
