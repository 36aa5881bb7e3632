/*
 * msg holds the msg key's text through Gson, or null when absent.
 */
package com.orange.meditel.mediteletmoi.model.jk.yo.recap;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The message of the Yo recap.
 */
public class Infos implements Serializable {

    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }
}
