package com.orange.meditel.mediteletmoi.model.jk.recharge.history;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * History response; each boxed field may be null when it was never set.
 */
public class Response implements Serializable {

    @a_2
    private List<Historique> historique;

    /**
     * Boxed Integer; unboxing a null value throws NullPointerException.
     */
    @c(a = "index_history_elements")
    private Integer indexHistoryElements;

    /**
     * Boxed Boolean; a null value must be checked before use as a condition.
     */
    @c(a = "show_history_btn")
    private Boolean showHistoryBtn;

    @a_2
    private Strings strings;

    public List<Historique> getHistorique() {
        return historique;
    }

    /**
     * The reference is kept, not copied.
     */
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
