/*
 * A read-only header filled by Gson. @Expose marks every field for a Gson built with
 * excludeFieldsWithoutExposeAnnotation. Each value is null when the JSON leaves it out, code
 * included, since N is a boxed number.
 */
package com.orange.meditel.mediteletmoi.model.jk;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * The "header" of a backend answer: its code (read as an Integer or a Long, as N says), message
 * and status.
 */
public class Header<N extends Number> implements Serializable {

    @Expose
    private N code;
    @Expose
    private String message;
    @Expose
    private String status;

    public N getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
