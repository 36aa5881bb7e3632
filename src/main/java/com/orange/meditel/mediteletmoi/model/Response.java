/*
 * Gson-mapped model of an eligibility response: header text, an eligibility code, descriptions for
 * the ineligible case and for each step, a button label and a list of Gift objects. Each field's
 * JSON key comes from @SerializedName, so renaming a Java field does not change the wire format.
 */
package com.orange.meditel.mediteletmoi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Response {

    @Expose
    @SerializedName(value = "header_label")
    private String headerLabel;

    /**
     * Boxed Integer, so it stays null when the key is absent, whereas an int would read as 0.
     */
    @Expose
    @SerializedName(value = "eligibility")
    private Integer eligibility;

    @Expose
    @SerializedName(value = "description_not_eligible")
    private String descriptionNotEligible;

    @Expose
    @SerializedName(value = "description_cmt_marche")
    private String descriptionCmtMarche;

    @Expose
    @SerializedName(value = "btn_cmt_marche")
    private String btnCmtMarche;

    @Expose
    @SerializedName(value = "description_first_step")
    private String descriptionFirstStep;

    @Expose
    @SerializedName(value = "description_second_step")
    private String descriptionSecondStep;


    /**
     * Starts as an empty list, so getGifts returns a list rather than null when the response has
     * no gifts key; setGifts can still replace it with null.
     */
    @Expose
    @SerializedName(value = "gifts")
    private List<Gift> gifts = new ArrayList<>();


    public String getHeaderLabel() {
        return headerLabel;
    }

    public void setHeaderLabel(String headerLabel) {
        this.headerLabel = headerLabel;
    }

    public Integer getEligibility() {
        return eligibility;
    }

    public void setEligibility(Integer eligibility) {
        this.eligibility = eligibility;
    }

    public String getDescriptionNotEligible() {
        return descriptionNotEligible;
    }

    public void setDescriptionNotEligible(String descriptionNotEligible) {
        this.descriptionNotEligible = descriptionNotEligible;
    }

    public String getDescriptionCmtMarche() {
        return descriptionCmtMarche;
    }

    public void setDescriptionCmtMarche(String descriptionCmtMarche) {
        this.descriptionCmtMarche = descriptionCmtMarche;
    }

    public String getBtnCmtMarche() {
        return btnCmtMarche;
    }

    public void setBtnCmtMarche(String btnCmtMarche) {
        this.btnCmtMarche = btnCmtMarche;
    }

    public String getDescriptionFirstStep() {
        return descriptionFirstStep;
    }

    public void setDescriptionFirstStep(String descriptionFirstStep) {
        this.descriptionFirstStep = descriptionFirstStep;
    }

    public String getDescriptionSecondStep() {
        return descriptionSecondStep;
    }

    public void setDescriptionSecondStep(String descriptionSecondStep) {
        this.descriptionSecondStep = descriptionSecondStep;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }
}
