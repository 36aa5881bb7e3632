/*
 * Gson-mapped reply body for a pass wallet payment, split into an Infos part holding the message
 * and a Strings part, each reached through plain accessors.
 */
package com.orange.meditel.mediteletmoi.model.jk.passWalletPayment;

import com.google.gson.annotations.Expose;

public class Body {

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
