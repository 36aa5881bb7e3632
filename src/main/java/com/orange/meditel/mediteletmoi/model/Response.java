package com.orange.meditel.mediteletmoi.model;

import com.google.a.a.a_2;
import com.google.a.a.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Every field is bound to the JSON key named in its annotation; renaming a Java field leaves the
 * binding unchanged, but changing a key string breaks the mapping.
 */
public class Response {

    @a_2
    @c(a = "header_label")
    private String headerLabel;

    @a_2
    @c(a = "eligibility")
    private Integer eligibility;

    @a_2
    @c(a = "description_not_eligible")
    private String descriptionNotEligible;

    @a_2
    @c(a = "description_cmt_marche")
    private String descriptionCmtMarche;

    @a_2
    @c(a = "btn_cmt_marche")
    private String btnCmtMarche;

    @a_2
    @c(a = "description_first_step")
    private String descriptionFirstStep;

    @a_2
    @c(a = "description_second_step")
    private String descriptionSecondStep;


    /**
     * Starts as an empty list, but a key that is present with a null value, or a call to
     * setGifts(null), can still make it null.
     */
    @a_2
    @c(a = "gifts")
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
