/*
 * Holds the status fields read into every answer's header.
 */
package com.orange.meditel.mediteletmoi.carrefour.models;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** The header of every Carrefour answer: its code (200, 331 session over, 400 refused ...), message and tag. */
public class Header implements Serializable {

    /**
     * A primitive int, so a header without a code reads as 0.
     */
    @Expose
    private int code;
    @Expose
    private String message;
    @Expose
    private String tag;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }
}
