/*
 * Gson fills each @Expose field from the key of the same name, titre, prix and date; no value is
 * parsed or checked, and an absent key leaves null.
 */
package com.orange.meditel.mediteletmoi.model.jk.recharge.history;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * One recharge of the history: its title, price and date, as the server writes them.
 */
public class Historique implements Serializable {

    @Expose
    private String titre;
    @Expose
    private String prix;
    @Expose
    private String date;

    public String getTitre() {
        return titre;
    }

    public String getPrix() {
        return prix;
    }

    public String getDate() {
        return date;
    }
}
