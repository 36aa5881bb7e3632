/*
 * Holds the single msg string Gson reads from the JSON body; msg stays null when the key is
 * absent.
 */
package com.orange.meditel.mediteletmoi.model.jk.scratchcard.verifyer;

import com.google.gson.annotations.Expose;

public class Infos {

    @Expose
    private String msg;

    /**
     *
     * @return
     * The msg
     */
    public String getMsg() {
        return msg;
    }

    /**
     *
     * @param msg
     * The msg
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

}
