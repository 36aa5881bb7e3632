package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.google.gson.annotations.Expose;

/**
 * Pass recap response body. Strings here is the passRecap subclass of BaseRecapStrings.
 */
public class Body {

    /**
     * Mapped by field name, since no explicit key is given.
     */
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
