/*
 * Holds one ticket entry of the index's history.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import java.io.Serializable;
import java.util.List;

/** One scanned ticket: date, store, gain and articles; incomplete while being checked. */
public class History implements Serializable {

    @Expose
    private String date;
    @Expose
    private String store;
    /**
     * Kept as the text the answer sends; no arithmetic is done on it here.
     */
    @Expose
    private String gained;
    /**
     * Boxed Boolean: a missing value stays null, so reading it unboxed would throw.
     */
    @Expose
    private Boolean complete;
    @Expose
    private List<Article> articles;

    public String getDate() {
        return date;
    }

    public String getStore() {
        return store;
    }

    public String getGained() {
        return gained;
    }

    public Boolean getComplete() {
        return complete;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
