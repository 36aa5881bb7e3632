/*
 * Serializable body of the recharge catalog reply, made of an Infos part with the config and the
 * recharge list, plus a Strings part, each set and read through accessors.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.catalog;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Body implements Serializable {

    @Expose
    private Infos infos;
    @Expose
    private Strings strings;

    public Infos getInfos() {
        return infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    public Strings getStrings() {
        return strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }
}
