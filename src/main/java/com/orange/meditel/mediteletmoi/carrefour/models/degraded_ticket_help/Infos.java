/*
 * Holds the help page content, read from the "html_content" key of the answer's JSON.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket_help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** The help page. */
public class Infos implements Serializable {

    @Expose
    @SerializedName("html_content")
    private String htmlContent;

    public String getHtmlContent() {
        return htmlContent;
    }
}
