/*
 * Code and label of one choice. CarrefourFormAdapter shows the value on a radio button and reports
 * the code as the marital status.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/** One family situation of the sign-up form. */
public class FamilySituation implements Serializable {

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
