package com.orange.meditel.mediteletmoi.model.jk.yo.dashboard;

import com.google.a.a.a_2;

/**
 * Wraps the dashboard infos and strings; either stays null when its key is absent.
 */
public class Body {

    @a_2
    private Infos infos;
    @a_2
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
