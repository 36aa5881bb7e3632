package com.orange.meditel.mediteletmoi.model.bills;

import com.google.gson.annotations.Expose;

/**
 * Bills response body holding the infos and strings sections, both mapped by field name.
 */
public class Body {

    /**
     * Annotated fields take part in JSON mapping under their own names.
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
