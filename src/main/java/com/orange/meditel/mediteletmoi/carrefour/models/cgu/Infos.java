/*
 * Holds the terms' title and their content as parsed from the answer.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The terms. */
public class Infos implements Serializable {

    @Expose
    private String title;
    /**
     * Filled from the snake_case JSON key, whose name differs from the field's.
     */
    @Expose
    @SerializedName("html_content")
    private String htmlContent;

    public String getTitle() {
        return title;
    }

    public String getHtmlContent() {
        return htmlContent;
    }
}
