/*
 * A read-only code and label pair filled by Gson. Either field stays null when the JSON leaves it
 * out.
 */
package com.orange.meditel.mediteletmoi.model.jk.passRecap;

import com.google.gson.annotations.Expose;

/**
 * One way to pay for a pass: its code ("cb", "RF", "SR", "SC", "wallet") and the label shown.
 */
public class PaymentMethod {

    @Expose
    private String code;
    @Expose
    private String label;

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
