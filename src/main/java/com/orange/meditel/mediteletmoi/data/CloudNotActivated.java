/*
 * Serializable holder for one cloud offer not yet activated. Strings are set one by one while the
 * catalogue is parsed and read back by the getters for display; toString shows the code, the name
 * and the measure with its unit.
 */
package com.orange.meditel.mediteletmoi.data;

import java.io.Serializable;

/**
 * A cloud storage option the client has not activated yet, as listed in the catalogue of
 * cloud/consult.php. Serializable so a list of them travels in a fragment's arguments.
 */
public class CloudNotActivated implements Serializable {

    /**
     * A fixed serial version keeps serialized instances readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private String id;
    private String name;
    private String description;
    private String idProductSpecification;
    private String nameProductSpecification;
    /**
     * The amount and its unit are separate strings; toString joins them as measure, a space and
     * the unit.
     */
    private String unitOfMeasure;
    private String measure;
    private String currencyCode;
    /**
     * The price is kept as a string, so any formatting or arithmetic is up to the caller.
     */
    private String taxIncludedAmount;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIdProductSpecification(String idProductSpecification) {
        this.idProductSpecification = idProductSpecification;
    }

    public void setNameProductSpecification(String nameProductSpecification) {
        this.nameProductSpecification = nameProductSpecification;
    }

    public String getUnitOfMeasure() {
        return unitOfMeasure;
    }

    public void setUnitOfMeasure(String unitOfMeasure) {
        this.unitOfMeasure = unitOfMeasure;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getTaxIncludedAmount() {
        return taxIncludedAmount;
    }

    public void setTaxIncludedAmount(String taxIncludedAmount) {
        this.taxIncludedAmount = taxIncludedAmount;
    }

    @Override
    public String toString() {
        // Fields are stored as given, so a null prints as "null" here.
        return "CloudNotActivated [code=" + code + ", name=" + name + ", measure=" + measure + " " + unitOfMeasure + "]";
    }
}
