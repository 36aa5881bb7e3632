package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of pass/getPaymentMethods: the header and the body with the payment methods accepted for
 * the pass and the recap texts.
 */
public class Recap {

    @Expose
    private Header header;
    @Expose
    private Body body;

    public Header getHeader() {
        return header;
    }

    public Body getBody() {
        return body;
    }

    public static class Header {

        @Expose
        @SerializedName("code")
        private Integer code;
        @Expose
        @SerializedName("message")
        private String message;

        public Integer getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
