/*
 * Carries the result of a scanned ticket: its texts, the store and date, what it earned, and the
 * article list. The articles use the index's Article type, so the list fits CarrefourGainAdapter.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.carrefour.models.index.Article;
import java.io.Serializable;
import java.util.List;

/** The gain of a scanned ticket. */
public class Infos implements Serializable {

    /**
     * msg and message come from two separate JSON keys and are kept apart.
     */
    @Expose
    private String msg;
    @Expose
    private String message;
    @Expose
    private String date;
    @Expose
    private String store;
    @Expose
    private String gained;
    @Expose
    private List<Article> articles;

    public String getMsg() {
        return msg;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getStore() {
        return store;
    }

    public String getGained() {
        return gained;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
