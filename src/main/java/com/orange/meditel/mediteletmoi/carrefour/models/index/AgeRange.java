/*
 * Pairs a code with its value; when a range is picked, CarrefourFormAdapter passes only the code
 * to the listener.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** One age range of the sign-up form. */
public class AgeRange implements Serializable {

    @Expose
    private String code;
    @Expose
    private String value;

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
