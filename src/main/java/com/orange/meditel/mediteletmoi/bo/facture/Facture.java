/*
 * Serializable holder for one row of the unpaid-bill list. A real bill fills the reference, date
 * and amount fields, while the placeholder row carries only its message and icon. Readers should
 * check which kind of row they hold before using the bill fields.
 */
package com.orange.meditel.mediteletmoi.bo.facture;

import java.io.Serializable;

/**
 * One unpaid bill of the list, or (with only noData and icon set) the row that says there is none;
 * checked when the user selects it for payment.
 */
public class Facture implements Serializable {

    private String referenceFacture;
    private String dateFacture;
    /**
     * The display form of the date, kept next to the raw dateFacture.
     */
    private String dateHumain;
    private String montantFacture;
    private String noData;
    /**
     * A drawable resource id for the placeholder row, 0 when it is not set.
     */
    private int icon;
    /**
     * Toggled as the user selects the bill; false by default.
     */
    private boolean checked;

    public String getReferenceFacture() {
        return referenceFacture;
    }

    public void setReferenceFacture(String referenceFacture) {
        this.referenceFacture = referenceFacture;
    }

    public String getDateFacture() {
        return dateFacture;
    }

    public void setDateFacture(String dateFacture) {
        this.dateFacture = dateFacture;
    }

    public String getDateHumain() {
        return dateHumain;
    }

    public void setDateHumain(String dateHumain) {
        this.dateHumain = dateHumain;
    }

    public String getMontantFacture() {
        return montantFacture;
    }

    public void setMontantFacture(String montantFacture) {
        this.montantFacture = montantFacture;
    }

    public String getNoData() {
        return noData;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
