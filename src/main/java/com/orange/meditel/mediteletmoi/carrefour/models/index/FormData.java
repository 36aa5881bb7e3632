/*
 * Lists the form's choices, read from the "family_situation" and "age_range" keys. The form
 * adapter loops over both lists as they are, so list order is button order and each list must be
 * present.
 */
package com.orange.meditel.mediteletmoi.carrefour.models.index;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/** The choices of the sign-up form. */
public class FormData implements Serializable {

    @Expose
    @SerializedName("family_situation")
    private List<FamilySituation> familySituation;
    @Expose
    @SerializedName("age_range")
    private List<AgeRange> ageRange;

    public List<FamilySituation> getFamilySituation() {
        return familySituation;
    }

    public List<AgeRange> getAgeRange() {
        return ageRange;
    }
}
