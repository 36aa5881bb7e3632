package com.orange.meditel.mediteletmoi.bo.facture;

/**
 * Pairs an account code with the phone number tied to it.
 */
public class FactureCompte {

    /**
     * An int, so a code with leading zeros or longer than int range cannot be held.
     */
    private int codefidelio; // Le code du compte
    private String num; // Le numéro du telephone associé au compte

    public int getCodefidelio() {
        return codefidelio;
    }

    public void setCodefidelio(int codefidelio) {
        this.codefidelio = codefidelio;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
