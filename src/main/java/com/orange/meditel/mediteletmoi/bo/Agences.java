/*
 * Plain Serializable holder for one shop's text fields, with Arabic variants next to several of
 * the French ones. Every value, the coordinates included, is a String filled in through setters,
 * and the adapters choose between the plain and the Ar getters by locale. Because it is
 * Serializable, a shop can be carried in a Bundle or an Intent extra.
 */
package com.orange.meditel.mediteletmoi.bo;

import java.io.Serializable;


/** A shop (point of sale), as AgencesWS.getAgences reads it from the backend. */
public class Agences implements Serializable {

    private String id;
    private String region;
    /**
     * The shop name, shown as the group row title in the non-Arabic list.
     */
    private String point_vente;
    private String adresse;
    private String quartier;
    private String ville;
    private String tel1;
    private String tel2;
    private String sav;
    /**
     * Latitude and longitude are kept as Strings, so any numeric use must parse them and handle a
     * malformed value.
     */
    private String lat;
    private String lon;
    /**
     * Opening hours as one display string, which V4AgencesAdapter prints after tel1.
     */
    private String horaire;
    /**
     * Arabic counterparts of region, point_vente, adresse, quartier and ville. V4AgencesAdapter
     * uses pointVenteAr and adresseAr when the locale is "ar".
     */
    private String regionAr;
    private String pointVenteAr;
    private String adresseAr;
    private String quartierAr;
    private String villeAr;

    public void setId(String id) {
        this.id = id;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPoint_vente() {
        return point_vente;
    }

    public void setPoint_vente(String point_vente) {
        this.point_vente = point_vente;
    }

    public String getAdresse() {
        return adresse;
    }

    public void setAdresse(String adresse) {
        this.adresse = adresse;
    }

    public String getQuartier() {
        return quartier;
    }

    public void setQuartier(String quartier) {
        this.quartier = quartier;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getTel1() {
        return tel1;
    }

    public void setTel1(String tel1) {
        this.tel1 = tel1;
    }

    public void setTel2(String tel2) {
        this.tel2 = tel2;
    }

    public String getSav() {
        return sav;
    }

    public void setSav(String sav) {
        this.sav = sav;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getHoraire() {
        return horaire;
    }

    public void setHoraire(String horaire) {
        this.horaire = horaire;
    }

    public void setRegionAr(String regionAr) {
        this.regionAr = regionAr;
    }

    public String getPointVenteAr() {
        return pointVenteAr;
    }

    public void setPointVenteAr(String pointVenteAr) {
        this.pointVenteAr = pointVenteAr;
    }

    public String getAdresseAr() {
        return adresseAr;
    }

    public void setAdresseAr(String adresseAr) {
        this.adresseAr = adresseAr;
    }

    public String getQuartierAr() {
        return quartierAr;
    }

    public void setQuartierAr(String quartierAr) {
        this.quartierAr = quartierAr;
    }

    public String getVilleAr() {
        return villeAr;
    }

    public void setVilleAr(String villeAr) {
        this.villeAr = villeAr;
    }
}
