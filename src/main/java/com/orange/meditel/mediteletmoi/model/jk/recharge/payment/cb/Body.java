/*
 * Body of the cb recharge payment reply: its Infos gives the payment_url and the is_absolute flag,
 * and its strings reuse the shared recharge payment Strings with the msisdn, total and label
 * fields.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.payment.cb;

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
