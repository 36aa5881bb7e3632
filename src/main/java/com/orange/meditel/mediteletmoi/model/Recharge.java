/*
 * A Serializable id-and-name pair set only in the constructor, so it can travel in a Bundle, as
 * RechargeSimpleRecapFragment's card path sends it.
 */
package com.orange.meditel.mediteletmoi.model;

import java.io.Serializable;

/**
 * A recharge type of the older card payment screens: its id and name.
 */
public class Recharge implements Serializable {

    private int id;
    private String nom;

    public Recharge(int id, String nom) {
        this.id = id;
        this.nom = nom;
    }

    public int getId() {
        return id;
    }

    public String getNom() {
        return nom;
    }
}
