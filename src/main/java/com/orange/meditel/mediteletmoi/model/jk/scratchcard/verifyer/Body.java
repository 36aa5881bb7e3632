package com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer;

import com.google.gson.annotations.Expose;

/**
 * Holds the two parts of a verifier response body; either field stays null when its key is absent
 * from the input.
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
