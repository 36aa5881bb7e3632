/*
 * Declares its own header and response instead of extending BaseAnswer; Gson fills both @Expose
 * fields by name, the header typed with Long, and either stays null when absent.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.history;

import com.google.gson.annotations.Expose;
import com.orange.meditel.mediteletmoi.model.jk.Header;

import java.io.Serializable;

/**
 * The recharge history (recharge/history): header and response.
 */
public class OrangeRechargeHistory implements Serializable {

    @Expose
    private Header<Long> header;
    @Expose
    private Response response;

    public Header<Long> getHeader() {
        return header;
    }

    public Response getResponse() {
        return response;
    }
}
