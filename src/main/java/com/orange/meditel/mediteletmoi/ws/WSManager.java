/*
 * Routes the app's web-service calls through one shared object. Most methods build a fresh service
 * object per call (FacturesWS, RechargeWS, AuthenticationWS, AgencesWS, AssistanceWS, RBTWS,
 * FAQWS, BannWS), run one request, and return its JSONObject or null. Two shapes recur. Some
 * services report success as a boolean and expose the body afterwards through
 * getResponseJsonObject, so that getter is read only after a true result. Others return the
 * JSONObject directly. The only shared state is the singleton and its Context, which no request
 * method reads.
 */
package com.orange.meditel.mediteletmoi.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSManager {

    public static final String TAG = "WSManager";
    /**
     * Set by the first getInstance call and reused after that; being static, it also keeps
     * mContext reachable while the class stays loaded.
     */
    private static WSManager instance;
    private Context mContext;

    private WSManager(Context context) {
        setContext(context);
    }

    /**
     * Only the first call's context is stored. Later calls return the existing instance unchanged,
     * so a different context passed later is ignored unless setContext is called.
     */
    public static WSManager getInstance(Context context) {
        if (instance == null) {
            instance = new WSManager(context);
        }
        return instance;
    }

    /**
     * Success-then-body pattern: the body is read only when getListFacturesNewWS returns true. A
     * null body and an empty object (length 0, as in {}) both fall through to null, so callers
     * cannot tell a failure from an empty answer.
     */
    public JSONObject getListFacturesJson(String msisdn, String token, String profil, String mdp, String type) {
        FacturesWS facturesWS = new FacturesWS();
        Log.v("codeFidelio : ", "" + token);
        if (facturesWS.getListFacturesNewWS(msisdn, token, profil, mdp, type)) {
            JSONObject responseObj = facturesWS.getResponseJsonObject();
            if (responseObj != null && responseObj.length() > 0)
                return responseObj;
        }
        return null;
    }

    /**
     * Same success-then-body pattern as getListFacturesJson, with template, msisdn and profil
     * passed through in that order.
     */
    public JSONObject getListFacturesMobile(String template, String msisdn, String profil) {
        FacturesWS facturesWS = new FacturesWS();
        if (facturesWS.getListFacturesMobileNewWS(template, msisdn, profil)) {
            JSONObject responseObj = facturesWS.getResponseJsonObject();
            if (responseObj != null && responseObj.length() > 0)
                return responseObj;
        }
        return null;
    }

    public JSONObject getListFacturesMobileAutre(String template, String msisdn, String mdp, String profil) {
        FacturesWS facturesWS = new FacturesWS();
        // Differs from getListFacturesMobile only by also sending mdp; the argument order is
        // template, msisdn, mdp, profil.
        if (facturesWS.getListFacturesMobileNewWSAutre(template, msisdn, mdp, profil)) {
            JSONObject responseObj = facturesWS.getResponseJsonObject();
            if (responseObj != null && responseObj.length() > 0)
                return responseObj;
        }
        return null;
    }

    @Deprecated
    public JSONObject paiementFactures(String template, String msisdn, String mdp, String profil, JSONArray bankOffuscate, JSONArray factures, String numCarte) {
        FacturesWS facturesWS = new FacturesWS();
        return null;
    }

    //////////////////////////////////////////////////////////////////////////////////RechargeWS/////////////////////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject demandeRecharge(String msisdn, String mdp, String codePin, String mode, double montant, String imposable, String typeRecharge) {
        // Single top-up of one double montant. A false result, a null body or an empty object all
        // end in null, as in the invoice calls.
        RechargeWS rechargeWS = new RechargeWS();
        if (rechargeWS.demandeRecharge(msisdn, mdp, codePin, mode, montant, imposable, typeRecharge)) {
            JSONObject rechargeObj = rechargeWS.getResponseJsonObject();
            if (rechargeObj != null && rechargeObj.length() > 0)
                return rechargeObj;
        }
        return null;
    }

    /**
     * Same shape as demandeRecharge, except montant is a JSONArray handed to
     * RechargeWS.demandeRechargeMultiple.
     */
    public JSONObject demandeRechargeMultiple(String msisdn, String mdp, String codePin, String mode
            , JSONArray montant, String imposable, String typeRecharge) {
        RechargeWS rechargeWS = new RechargeWS();
        if (rechargeWS.demandeRechargeMultiple(msisdn, mdp, codePin, mode, montant, imposable, typeRecharge)) {
            JSONObject rechargeObj = rechargeWS.getResponseJsonObject();
            if (rechargeObj != null && rechargeObj.length() > 0)
                return rechargeObj;
        }
        return null;
    }

    /**
     * A false login result, a null body or an empty object all return null, so null is the
     * caller's only failure signal.
     */
    public JSONObject login(String topo, String password, String tokenPush, String carrierId) {
        AuthenticationWS authenticationWS = new AuthenticationWS();
        if (authenticationWS.login(topo, password, tokenPush, carrierId)) {
            JSONObject loginObj = authenticationWS.getResponseJsonObject();
            if (loginObj != null && loginObj.length() > 0)
                return loginObj;
        }
        return null;
    }

    //////////////////////////////////////////////////////////////////////Agences//////////////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getAgences() {
        // Direct-return shape: whichever branch runs, the result equals getAgenceServer's value.
        // An empty object is therefore returned as it is rather than mapped to null.
        AgencesWS agencesWS = new AgencesWS();
        JSONObject responseObj = agencesWS.getAgenceServer();
        if (responseObj != null)
            return responseObj;
        return null;
    }

    /////////////////////////////////////////////////Assistance////////////////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getQuestionsFrequent(String carrierId) {
        // Same direct-return shape as getAgences; the assistance call's result comes back
        // unchanged, null included.
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject assistanceObj = assistanceWS.getQuestionsFrequents(carrierId);
        if (assistanceObj != null)
            return assistanceObj;
        return null;
    }

    public JSONObject getQuestionsCategories(String carrierId) {
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject categoriesObj = assistanceWS.getQuestionsCategories(carrierId);
        if (categoriesObj != null)
            return categoriesObj;
        return null;
    }

    /////////////////////////////////////////////////////RBT////////////////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getRBTCatalogs(String carrierId, String clientId) {
        // Each RBT method below builds its own RBTWS and returns what the matching RBTWS method
        // returns, passing carrierId and clientId through.
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.getRBTCatalogs(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject getRBTMonAlbum(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.getRBTMonAlbum(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject buyRbtTone(String carrierId, String toneId, String subToken, String numPhone) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.buyRbtTone(carrierId, toneId, subToken, numPhone);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject unscribeRbt(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.unscribeRbt(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject adhanActivate(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        Log.i("SubscribeAdhan", "adhanActivate");
        JSONObject rbtObj = rbtws.adhanActivate(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject douaaActivate(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.douaaActivate(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject adhanDesactivate(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.adhanDesactivate(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject douaaDesactivate(String carrierId, String clientId) {
        RBTWS rbtws = new RBTWS();
        JSONObject rbtObj = rbtws.douaaDesactivate(carrierId, clientId);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    public JSONObject getRBTCatalogsByCategories(String carrierId, String clientId, int index, String genre) {
        RBTWS rbtWS = new RBTWS();
        JSONObject rbtObj = rbtWS.getRBTCatalogsByCategories(carrierId, clientId, index, genre);
        if (rbtObj != null)
            return rbtObj;
        return null;
    }

    /////////////////////////////////////////////////assistancForum////////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getForumQuestionById(String count) {
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject forumObj = assistanceWS.getForumQuestionById(count);
        if (forumObj != null)
            return forumObj;
        return null;
    }

    public JSONObject getForumCategories(String carrierId) {
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject forumObj = assistanceWS.getForumCategories(carrierId);
        if (forumObj != null)
            return forumObj;
        return null;
    }

    public JSONObject getQuestionsList(String carrierId, String pref_categoryId) {
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject questionsObj = assistanceWS.getQuestionsList(carrierId, pref_categoryId);
        if (questionsObj != null)
            return questionsObj;
        return null;
    }

    public JSONObject getForumList(int pagination, String carrierId, String categoriesId) {
        AssistanceWS assistanceWS = new AssistanceWS();
        // Here pagination comes first, ahead of carrierId and categoriesId.
        JSONObject forumObj = assistanceWS.getForumList(pagination, carrierId, categoriesId);
        if (forumObj != null)
            return forumObj;
        return null;
    }

    public JSONObject getQuestionsForum() {
        AssistanceWS assistanceWS = new AssistanceWS();
        JSONObject questionsObj = assistanceWS.getQuestionsForum();
        if (questionsObj != null)
            return questionsObj;
        return null;
    }

    //////////////////////////////////FAQWS WS////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getFAQ(String msisdn, String template) {
        // FAQWS uses the boolean-then-body pattern, so an empty FAQ object becomes null here,
        // unlike the direct-return assistance calls.
        FAQWS faqWS = new FAQWS();
        if (faqWS.getFAQ(msisdn, template)) {
            JSONObject responseObj = faqWS.getResponseJsonObject();
            if (responseObj != null && responseObj.length() > 0)
                return responseObj;
        }
        return null;
    }

    //////////////////////////////////BannWS WS////////////////////////////////////////////////////////////////////////////////////////
    public JSONObject getBann(String carrierId) {
        // Direct-return shape: BannWS.getBann's value is handed back, whether null or empty.
        BannWS bannWS = new BannWS();
        JSONObject bannObj = bannWS.getBann(carrierId);
        if (bannObj != null)
            return bannObj;
        return null;
    }

    /**
     * Scans every NetworkInfo and returns true at the first one in state CONNECTED or CONNECTING.
     * For example, Wi-Fi DISCONNECTED plus mobile CONNECTING gives true. A null array, or no such
     * entry, gives false; cm must be non-null or the first call throws.
     */
    public static boolean isOnline(ConnectivityManager cm) {
        NetworkInfo[] info = cm.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED
                        || info[i].getState() == NetworkInfo.State.CONNECTING) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the mContext
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * @param mContext the mContext to set
     */
    public void setContext(Context mContext) {
        // Replaces the context on the shared instance, so every holder of getInstance sees the new
        // one.
        this.mContext = mContext;
    }
}
