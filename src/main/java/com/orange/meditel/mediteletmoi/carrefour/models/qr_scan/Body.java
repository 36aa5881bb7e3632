/*
 * Pairs an Infos and a Strings for qr_scan. Because it is Serializable, it can be written out only
 * if every non-null referenced object is serializable too, as its Strings is.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.qr_scan;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Body implements Serializable {

    @Expose
    private Infos infos;
    @Expose
    private Strings strings;

    /**
     * @return The infos
     */
    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    /**
     * @return The strings
     */
    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }

}
