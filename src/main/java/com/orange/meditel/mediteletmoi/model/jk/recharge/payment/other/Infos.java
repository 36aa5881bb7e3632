/*
 * Gson fills msg from the answer's msg key; when the key is absent it stays null.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.payment.other;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The message of this answer.
 */
public class Infos implements Serializable {

    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }
}
