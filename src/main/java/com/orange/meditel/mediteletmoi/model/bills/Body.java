package com.orange.meditel.mediteletmoi.model.bills;

import com.google.a.a.a_2;

/**
 * Bills response body holding the infos and strings sections, both mapped by field name.
 */
public class Body {

    /**
     * Annotated fields take part in JSON mapping under their own names.
     */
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
