package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.google.gson.annotations.Expose;

/**
 * Wraps the dashboard infos and strings; either stays null when its key is absent.
 */
public class Body {

    @Expose
    private Infos infos;
    @Expose
    private Strings strings;

    /**
     *
     * @return
     * The infos
     */
    public Infos getInfos() {
        return infos;
    }

    /**
     *
     * @param infos
     * The infos
     */
    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    /**
     *
     * @return
     * The strings
     */
    public Strings getStrings() {
        return strings;
    }

    /**
     *
     * @param strings
     * The strings
     */
    public void setStrings(Strings strings) {
        this.strings = strings;
    }

}
