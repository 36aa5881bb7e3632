/*
 * Pairs an Infos and a Strings for degraded_ticket. Unlike the cgu Body it is Serializable, so
 * both referenced objects must be serializable too whenever they are non-null.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.degraded_ticket;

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
