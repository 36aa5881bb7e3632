/*
 * Recharge history reply: Gson fills the historique list, the index_history_elements number, the
 * show_history_btn flag and the page Strings from the JSON.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.history;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Response implements Serializable {

    /**
     * This is null rather than an empty list when the JSON has no historique key.
     */
    @Expose
    private List<Historique> historique;

    /**
     * This Integer and the Boolean below are boxed, so they read null when their keys are absent,
     * and unboxing either one directly then throws a NullPointerException.
     */
    @SerializedName("index_history_elements")
    private Integer indexHistoryElements;

    @SerializedName("show_history_btn")
    private Boolean showHistoryBtn;

    @Expose
    private Strings strings;

    public List<Historique> getHistorique() {
        return historique;
    }

    public void setHistorique(List<Historique> historique) {
        this.historique = historique;
    }

    public Integer getIndexHistoryElements() {
        return indexHistoryElements;
    }

    public void setIndexHistoryElements(Integer indexHistoryElements) {
        this.indexHistoryElements = indexHistoryElements;
    }

    public Boolean getShowHistoryBtn() {
        return showHistoryBtn;
    }

    public void setShowHistoryBtn(Boolean showHistoryBtn) {
        this.showHistoryBtn = showHistoryBtn;
    }

    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }

}
