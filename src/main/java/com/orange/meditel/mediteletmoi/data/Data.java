/*
 * Keeps application-wide state as public static fields, so any code in the process reads and
 * writes the same values without passing them around. Nothing here synchronizes access, resets
 * values or enforces an order of calls. The three collections and factureCompte start as new
 * objects, the int and booleans start at 0 or false, and two strings start empty. Every other
 * field stays null until assigned, so readers must check for null.
 */
package com.orange.meditel.mediteletmoi.data;

import com.orange.meditel.mediteletmoi.activity.MeditelFragment;
import com.orange.meditel.mediteletmoi.bo.Agences;
import com.orange.meditel.mediteletmoi.bo.Contact;
import com.orange.meditel.mediteletmoi.bo.FAQBo;
import com.orange.meditel.mediteletmoi.bo.FAQCat;
import com.orange.meditel.mediteletmoi.bo.LastUpdate;
import com.orange.meditel.mediteletmoi.bo.facture.FactureCompte;
import com.orange.meditel.mediteletmoi.bo.facture.FactureContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

public class Data {

    public static String MontantARecharger;

    public static String NumRecharger;

    public static String lastfragmetMonCompte;

    public static String mailFacture;

    //Le role de cette variable c'est pour cumuler le contact
    public static List<Contact> spinnerContent = new LinkedList<Contact>();

    /**
     * Defaults to 0 rather than a sentinel, so an unset value looks the same as the first index.
     */
    public static int agencesPositionClick = 0;

    public static String TitleAgence = null;

    public static FactureContent factureContent;

    public static FactureContent factureHistoryContent;

    public static JSONArray refFactures;

    /**
     * Unlike factureContent and factureHistoryContent, this is created at class load, so it is
     * non-null until reassigned.
     */
    public static FactureCompte factureCompte = new FactureCompte();

    public static String urlMTC;

    public static boolean isGetContact = false;

    /**
     * Empty rather than null, so equals calls and concatenation on it work before anything is
     * assigned.
     */
    public static String typeRecharche = "";

    public static String villeAgence;

    public static String quartierAgence;

    public static HashMap<String, ArrayList<String>> quartierAgences;

    public static HashMap<String, ArrayList<String>> quartierAgencesAr;

    public static MeditelFragment mapFragment;

    public static ArrayList<Agences> agences;

    public static boolean isPupDeconnexion = false;

    public static boolean SessionExpired = false;

    /**
     * Starts empty, like typeRecharche, so it can be shown or compared without a null check.
     */
    public static String SessionExpiredMessage = "";

    public static ArrayList<FAQBo> listFaqBo = new ArrayList<>();

    public static HashMap<String,FAQCat> listFaqCat=new HashMap<>();

    public static String idCatFAQ;

    public static Agences agencesMap;

    public static LastUpdate lastUpdate;

    public static JSONArray jsonObjAdvance;
}
