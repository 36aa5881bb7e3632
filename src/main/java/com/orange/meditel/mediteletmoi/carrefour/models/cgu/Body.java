/*
 * Holds the two parts of a cgu payload, infos and strings, as plain mutable references. Both stay
 * null until a setter or Gson's reflective field writes fill them.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.cgu;

import com.google.gson.annotations.Expose;

public class Body {

    @Expose
    private Infos infos;
    @Expose
    private Strings strings;


    /**
     * @return
     * The infos
     */
    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    /**
     * @return
     * The strings
     */
    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }

}
