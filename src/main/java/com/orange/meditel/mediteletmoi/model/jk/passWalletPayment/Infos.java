/*
 * Holds the single msg text of a pass wallet payment reply; it is null when the JSON omits that
 * key.
 */
package com.orange.meditel.mediteletmoi.model.jk.passWalletPayment;

import com.google.gson.annotations.Expose;

public class Infos {

    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
