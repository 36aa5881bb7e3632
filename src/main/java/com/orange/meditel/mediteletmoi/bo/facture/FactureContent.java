/*
 * Data holder for a header message, advance details (refAdvance, amountAdvance, withAdvance), two
 * totals kept as strings, a token, and lists of Facture and FactureHistory. It does no parsing or
 * checking, and callers fill it through the setters. Every field starts at its Java default: null,
 * 0.0 or false.
 */
package com.orange.meditel.mediteletmoi.bo.facture;

import com.orange.meditel.mediteletmoi.model.FactureHistory;

import java.util.ArrayList;

public class FactureContent {
    private String headerMsg;
    private String refAdvance;
    private double amountAdvance;
    /**
     * Nothing here ties this flag to amountAdvance or refAdvance, so callers must keep them
     * consistent.
     */
    private boolean withAdvance;
    /**
     * Totals are stored as the strings given, with no numeric parsing or formatting, unlike
     * amountAdvance, which is a double.
     */
    private String montantTotalFactures;
    private String montantTotalFacturesHors;
    private String token;
    private ArrayList<Facture> factures;
    private ArrayList<FactureHistory> facturesHistoryContent;

    public String getHeaderMsg() {
        return headerMsg;
    }

    public void setHeaderMsg(String headerMsg) {
        this.headerMsg = headerMsg;
    }

    public String getRefAdvance() {
        return refAdvance;
    }

    public void setRefAdvance(String refAdvance) {
        this.refAdvance = refAdvance;
    }

    public double getAmountAdvance() {
        return amountAdvance;
    }

    public void setAmountAdvance(double amountAdvance) {
        this.amountAdvance = amountAdvance;
    }

    public boolean isWithAdvance() {
        return withAdvance;
    }

    public void setWithAdvance(boolean withAdvance) {
        this.withAdvance = withAdvance;
    }

    public String getMontantTotalFactures() {
        return montantTotalFactures;
    }

    public void setMontantTotalFactures(String montantTotalFactures) {
        this.montantTotalFactures = montantTotalFactures;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object; it is
     * null until setFactures is called.
     */
    public ArrayList<Facture> getFactures() {
        return factures;
    }

    public void setFactures(ArrayList<Facture> factures) {
        this.factures = factures;
    }

    public String getMontantTotalFacturesHors() {
        return montantTotalFacturesHors;
    }

    public void setMontantTotalFacturesHors(String montantTotalFacturesHors) {
        this.montantTotalFacturesHors = montantTotalFacturesHors;
    }

    public ArrayList<FactureHistory> getFacturesHistoryContent() {
        return facturesHistoryContent;
    }

    public void setFacturesHistoryContent(ArrayList<FactureHistory> facturesHistoryContent) {
        this.facturesHistoryContent = facturesHistoryContent;
    }
}
