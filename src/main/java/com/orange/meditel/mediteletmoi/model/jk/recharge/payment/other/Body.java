/*
 * Body of the other recharge payment reply, pairing this package's Infos with the shared recharge
 * payment Strings so that both payment replies expose the same msisdn, total and label fields.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.payment.other;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.recharge.payment.Strings;

import java.io.Serializable;

public class Body implements Serializable {
    @Expose
    private Infos infos;
    @Expose
    private Strings strings;

    public Infos getInfos() {
        return this.infos;
    }

    public void setInfos(Infos infos) {
        this.infos = infos;
    }

    public Strings getStrings() {
        return this.strings;
    }

    public void setStrings(Strings strings) {
        this.strings = strings;
    }
}
