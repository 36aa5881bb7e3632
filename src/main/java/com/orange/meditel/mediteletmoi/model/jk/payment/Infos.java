/*
 * Serializable holder for the answer's "msg" text, read-only and null when absent.
 */
package com.orange.meditel.mediteletmoi.model.jk.payment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The message of a payment's answer.
 */
public class Infos implements Serializable {

    @Expose
    private String msg;

    public String getMsg() {
        return msg;
    }
}
