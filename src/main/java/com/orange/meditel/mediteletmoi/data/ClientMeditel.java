package com.orange.meditel.mediteletmoi.data;

import android.content.Context;

import com.orange.meditel.mediteletmoi.utils.Utils;

/**
 * Process-wide client state, held in one lazily created static instance and filled from values
 * saved on the device.
 */
public class ClientMeditel {

    private static final String TAG = "ClientMeditel";

    /**
     * Order matters only for ordinal use; checkClientType maps abonnement ids "1" to "5" onto
     * these constants in declaration order.
     */
    public static enum ClientType { PREPAYE, POSPAYE, PLAFONNE, HYPRIDE, ENTREPRISE };

    private ClientType mClientType;
    private String mName;
    private String mNameAr;
    private String mSuiviConso;
    private String mAbonnement;
    private String mAbonnementId;
    private String mNumTel;
    private String mCode;
    private long mPoints;
    private String mTypeOffre;
    private String mTypeOffreAr;
    private String mUdid;
    private String mServicesOptions;
    private String mServicesOptionsAr;
    private String mToken;
    private String mProductMenu;
    private String mTuiles;

    private String mMaquetteId;
    private String mProfileId;
    private String mListNumbers;
    private String mEmail;
    private String mStatusEmail;
    private boolean mHasSuspendedLine;
    private String mSolde;
    private String mSoldeAr;
    private String mSoldeDashboard;
    private String mSoldeDashboardAr;
    private String mSoldeDtails;
    private String mSoldeDetailsAr;
    private String mLineType;
    private String mLineTypeAr;

    private long mDataConsumption;
    private long mDataThreshold;
    private String mDataMessage;
    private String mDataMessageAr;
    private long mDataBalance;
    private long mDataSoldeConsumPercent;

    /**
     * Shared instance created on first call to sharedInstance; initUser dereferences it directly,
     * so sharedInstance must run first.
     */
    private static ClientMeditel mUser;

    /**
     * Constructor.
     *
     */
    protected ClientMeditel() {
    }

    /**
     * Lazy creation is not synchronized, so two threads calling this at the same time on first use
     * may each build an instance.
     */
    public static ClientMeditel sharedInstance() {
        if (mUser == null) {
            mUser = new ClientMeditel();
            // Points start at 0 on a fresh instance, matching the long field default.
            mUser.setmPoints(0);
        }
        return mUser;
    }

    /**
     * Parser l'identifiant de l'abonnement pour retrouver le type d'abonnement
     */
    public void checkClientType() {
        // Throws NullPointerException when mAbonnementId is null; an id outside "1" to "5" leaves
        // mClientType unchanged from its previous value.
        if (mAbonnementId.equals("1")) {
            mClientType = ClientType.PREPAYE;
        } else if (mAbonnementId.equals("2")) {
            mClientType = ClientType.POSPAYE;
        } else if (mAbonnementId.equals("3")) {
            mClientType = ClientType.PLAFONNE;
        } else if (mAbonnementId.equals("4")) {
            mClientType = ClientType.HYPRIDE;
        } else if (mAbonnementId.equals("5")) {
            mClientType = ClientType.ENTREPRISE;
        }
    }

    /**
     * Initialier l'objet client Meditel avec les données sauvgardées dans l'appareil
     *
     * @param activity
     */
    public static void initUser(Context activity) {
        // Requires sharedInstance to have been called earlier; otherwise mUser is null and this
        // line throws NullPointerException.
        mUser.setmName(Utils.getClientMeditelName(activity));

        mUser.setmNameAr(Utils.getClientMeditelNameAr(activity));

        mUser.setmAbonnement(Utils.getClientMeditelType(activity));

        mUser.setmSuiviConso(Utils.getClientMeditelSuiviConso(activity));

        mUser.setmNumTel(Utils.getClientMeditelNum(activity));

        mUser.setmCode(Utils.getClientMeditelCode(activity));

        mUser.setmPoints(Utils.getClientMeditelPoints(activity));

        mUser.setmUdid(Utils.getClientMeditelUDID(activity));

        mUser.setmTypeOffre(Utils.getClientMeditelOfferType(activity));

        mUser.setmTypeOffreAr(Utils.getClientMeditelOfferTypeAr(activity));

        // The abonnement id must be loaded before checkClientType runs at the end, because the
        // client type is derived from it.
        mUser.setmAbonnementId(Utils.getClientMeditelTypeId(activity));

        mUser.setmServicesOptions(Utils.getClientMeditelServicesOptions(activity));

        mUser.setmServicesOptionsAr(Utils.getClientMeditelServicesOptionsAr(activity));

        mUser.setmListNumbers(Utils.getClientMeditelListNumbers(activity));

        mUser.setmToken(Utils.getDeviceToken(activity));

        mUser.setmProductMenu(Utils.getClientMeditelProductMenu(activity));

        mUser.setmTuiles(Utils.getClientMeditelTuiles(activity));

        mUser.setmMaquetteId(Utils.getClientMaquette(activity));

        mUser.setmProfileId(Utils.getClientMeditelProfileId(activity));

        mUser.setmEmail(Utils.getClientMeditelEmail(activity));

        mUser.setmStatusEmail(Utils.getClientMeditelStatusEmail(activity));

        mUser.setmHasSuspendedLine(Utils.getClientMeditelHasSuspendedLine(activity));

        mUser.setmSolde(Utils.getClientMeditelSolde(activity));

        mUser.setmSoldeAr(Utils.getClientMeditelSoldeAr(activity));

        mUser.setmSoldeDashboard(Utils.getClientMeditelSoldeDashboard(activity));

        mUser.setmSoldeDashboardAr(Utils.getClientMeditelSoldeDashboardAr(activity));

        mUser.setmLineType(Utils.getClientMeditelLineType(activity));

        mUser.setmLineTypeAr(Utils.getClientMeditelLineTypeAr(activity));

        mUser.setmDataConsumption(Utils.getClientMeditelDataConsumption(activity));
        mUser.setmDataThreshold(Utils.getClientMeditelDataThreshold(activity));
        mUser.setmDataMessage(Utils.getClientMeditelDataMessageFr(activity));
        mUser.setmDataMessageAr(Utils.getClientMeditelDataMessageAr(activity));
        mUser.setmDataBalance(Utils.getClientMeditelDataBalance(activity));
        mUser.setmDataSoldeConsumPercent(Utils.getClientMeditelDataSoldeConsumPercent(activity));
        // Kept last so the type reflects the id just read from storage rather than a stale one.
        mUser.checkClientType();
    }

    /**
     * @return the mDataConsumption
     */
    public long getmDataConsumption() {
        return mDataConsumption;
    }

    /**
     * @param mDataConsumption the mDataConsumption to set
     */
    public void setmDataConsumption(long mDataConsumption) {
        this.mDataConsumption = mDataConsumption;
    }

    /**
     * @return the mDataMessage
     */
    public String getmDataMessage() {
        return mDataMessage;
    }

    /**
     * @param mDataMessage the mDataMessage to set
     */
    public void setmDataMessage(String mDataMessage) {
        this.mDataMessage = mDataMessage;
    }

    /**
     * @return the mDataMessageAr
     */
    public String getmDataMessageAr() {
        return mDataMessageAr;
    }

    /**
     * @param mDataMessageAr the mDataMessageAr to set
     */
    public void setmDataMessageAr(String mDataMessageAr) {
        this.mDataMessageAr = mDataMessageAr;
    }

    /**
     * @return the mDataBalance
     */
    public long getmDataBalance() {
        return mDataBalance;
    }

    /**
     * @param mDataBalance the mDataBalance to set
     */
    public void setmDataBalance(long mDataBalance) {
        this.mDataBalance = mDataBalance;
    }

    /**
     * @return the mDataSoldeConsumPercent
     */
    public long getmDataSoldeConsumPercent() {
        return mDataSoldeConsumPercent;
    }

    /**
     * @param mDataSoldeConsumPercent the mDataSoldeConsumPercent to set
     */
    public void setmDataSoldeConsumPercent(long mDataSoldeConsumPercent) {
        this.mDataSoldeConsumPercent = mDataSoldeConsumPercent;
    }

    /**
     * @return the mNameAr
     */
    public String getmNameAr() {
        return mNameAr;
    }

    /**
     * @param mNameAr the mNameAr to set
     */
    public void setmNameAr(String mNameAr) {
        this.mNameAr = mNameAr;
    }

    /**
     * @return the mLineTypeAr
     */
    public String getmLineTypeAr() {
        return mLineTypeAr;
    }

    /**
     * @param mLineTypeAr the mLineTypeAr to set
     */
    public void setmLineTypeAr(String mLineTypeAr) {
        this.mLineTypeAr = mLineTypeAr;
    }

    /**
     * @return the mLineType
     */
    public String getmLineType() {
        return mLineType;
    }

    /**
     * @param mLineType the mLineType to set
     */
    public void setmLineType(String mLineType) {
        this.mLineType = mLineType;
    }

    /**
     * @return the mDataThreshold
     */
    public long getmDataThreshold() {
        return mDataThreshold;
    }

    /**
     * @param mDataThreshold the mDataThreshold to set
     */
    public void setmDataThreshold(long mDataThreshold) {
        this.mDataThreshold = mDataThreshold;
    }

    /**
     * @return the mSoldeDashboardAr
     */
    public String getmSoldeDashboardAr() {
        return mSoldeDashboardAr;
    }

    /**
     * @param mSoldeDashboardAr the mSoldeDashboardAr to set
     */
    public void setmSoldeDashboardAr(String mSoldeDashboardAr) {
        this.mSoldeDashboardAr = mSoldeDashboardAr;
    }

    /**
     * @return the mSoldeDashboard
     */
    public String getmSoldeDashboard() {
        return mSoldeDashboard;
    }

    /**
     * @param mSoldeDashboard the mSoldeDashboard to set
     */
    public void setmSoldeDashboard(String mSoldeDashboard) {
        this.mSoldeDashboard = mSoldeDashboard;
    }

    /**
     * @return the mSoldeAr
     */
    public String getmSoldeAr() {
        return mSoldeAr;
    }

    /**
     * @param mSoldeAr the mSoldeAr to set
     */
    public void setmSoldeAr(String mSoldeAr) {
        this.mSoldeAr = mSoldeAr;
    }

    /**
     * @return the mSolde
     */
    public String getmSolde() {
        return mSolde;
    }

    /**
     * @param mSolde the mSolde to set
     */
    public void setmSolde(String mSolde) {
        this.mSolde = mSolde;
    }

    /**
     * @return the mHasSuspendedLine
     */
    public boolean ismHasSuspendedLine() {
        return mHasSuspendedLine;
    }

    /**
     * @param mHasSuspendedLine the mHasSuspendedLine to set
     */
    public void setmHasSuspendedLine(boolean mHasSuspendedLine) {
        this.mHasSuspendedLine = mHasSuspendedLine;
    }

    /**
     * @return the mEmail
     */
    public String getmEmail() {
        return mEmail;
    }

    /**
     * @param mEmail the mEmail to set
     */
    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    /**
     * @return the mStatusEmail
     */
    public String getmStatusEmail() {
        return mStatusEmail;
    }

    /**
     * @param mStatusEmail the mStatusEmail to set
     */
    public void setmStatusEmail(String mStatusEmail) {
        this.mStatusEmail = mStatusEmail;
    }

    /**
     * @return the mProfileId
     */
    public String getmProfileId() {
        return mProfileId;
    }

    /**
     * @param mProfileId the mProfileId to set
     */
    public void setmProfileId(String mProfileId) {
        this.mProfileId = mProfileId;
    }

    /**
     * @return the mMaquetteId
     */
    public String getmMaquetteId() {
        return mMaquetteId;
    }

    /**
     * @param mMaquetteId the mMaquetteId to set
     */
    public void setmMaquetteId(String mMaquetteId) {
        this.mMaquetteId = mMaquetteId;
    }

    /**
     * @return the mName
     */
    public String getmName() {
        return mName;
    }

    /**
     * @param mName the mName to set
     */
    public void setmName(String mName) {
        this.mName = mName;
    }

    /**
     * @return the mListNumbers
     */
    public String getmListNumbers() {
        return mListNumbers;
    }

    /**
     * @param mListNumbers the mListNumbers to set
     */
    public void setmListNumbers(String mListNumbers) {
        this.mListNumbers = mListNumbers;
    }

    /**
     * @return the mSuiviConso
     */
    public String getmSuiviConso() {
        return mSuiviConso;
    }

    /**
     * @param mSuiviConso the mSuiviConso to set
     */
    public void setmSuiviConso(String mSuiviConso) {
        this.mSuiviConso = mSuiviConso;
    }

    /**
     * @return the mAbonnement
     */
    public String getmAbonnement() {
        return mAbonnement;
    }

    /**
     * @param mAbonnement the mAbonnement to set
     */
    public void setmAbonnement(String mAbonnement) {
        this.mAbonnement = mAbonnement;
    }

    /**
     * @return the mNumTel
     */
    public String getmNumTel() {
        return mNumTel;
    }

    /**
     * @param mNumTel the mNumTel to set
     */
    public void setmNumTel(String mNumTel) {
        this.mNumTel = mNumTel;
    }

    /**
     * @return the mCode
     */
    public String getmCode() {
        return mCode;
    }

    /**
     * @param mCode the mCode to set
     */
    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    /**
     * @return the mClientType
     */
    public ClientType getmClientType() {
        // An unset type, which happens when checkClientType never ran or the id was not "1" to
        // "5", is reported as PLAFONNE instead of null.
        if (mClientType == null) {
            return ClientType.PLAFONNE;
        }
        return mClientType;
    }

    /**
     * @param mClientType the mClientType to set
     */
    public void setmClientType(ClientType mClientType) {
        this.mClientType = mClientType;
    }

    /**
     * @return the mPoints
     */
    public long getmPoints() {
        return mPoints;
    }

    /**
     * @param mPoints the mPoints to set
     */
    public void setmPoints(long mPoints) {
        this.mPoints = mPoints;
    }

    /**
     * @return the mTypeOffre
     */
    public String getmTypeOffre() {
        return mTypeOffre;
    }

    /**
     * @param mTypeOffre the mTypeOffre to set
     */
    public void setmTypeOffre(String mTypeOffre) {
        this.mTypeOffre = mTypeOffre;
    }

    /**
     * @return the mTypeOffreAr
     */
    public String getmTypeOffreAr() {
        return mTypeOffreAr;
    }

    /**
     * @param mTypeOffreAr the mTypeOffreAr to set
     */
    public void setmTypeOffreAr(String mTypeOffreAr) {
        this.mTypeOffreAr = mTypeOffreAr;
    }

    /**
     * @return the mUdid
     */
    public String getmUdid() {
        return mUdid;
    }

    /**
     * @param mUdid the mUdid to set
     */
    public void setmUdid(String mUdid) {
        this.mUdid = mUdid;
    }

    /**
     * @return the mServicesOptions
     */
    public String getmServicesOptions() {
        return mServicesOptions;
    }

    /**
     * @param mServicesOptions the mServicesOptions to set
     */
    public void setmServicesOptions(String mServicesOptions) {
        this.mServicesOptions = mServicesOptions;
    }

    /**
     * @return the mServicesOptionsAr
     */
    public String getmServicesOptionsAr() {
        return mServicesOptionsAr;
    }

    /**
     * @param mServicesOptionsAr the mServicesOptionsAr to set
     */
    public void setmServicesOptionsAr(String mServicesOptionsAr) {
        this.mServicesOptionsAr = mServicesOptionsAr;
    }

    /**
     * @return the mAbonnementId
     */
    public String getmAbonnementId() {
        return mAbonnementId;
    }

    /**
     * @param mAbonnementId the mAbonnementId to set
     */
    public void setmAbonnementId(String mAbonnementId) {
        this.mAbonnementId = mAbonnementId;
    }

    /**
     * @return the mToken
     */
    public String getmToken() {
        return mToken;
    }

    /**
     * @param mToken the mToken to set
     */
    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    /**
     * @return the mProductMenu
     */
    public String getmProductMenu() {
        return mProductMenu;
    }

    /**
     * @param mProductMenu the mProductMenu to set
     */
    public void setmProductMenu(String mProductMenu) {
        this.mProductMenu = mProductMenu;
    }

    /**
     * @return the mTuiles
     */
    public String getmTuiles() {
        return mTuiles;
    }

    /**
     * @param mTuiles the mTuiles to set
     */
    public void setmTuiles(String mTuiles) {
        this.mTuiles = mTuiles;
    }

    @Override
    public String toString() {
        // Leaves out the Arabic fields, balances and data counters; the token, email and phone
        // number are included, so this output holds personal data.
        return "ClientMeditel [mClientType=" + mClientType + ", mName=" + mName + ", mSuiviConso=" + mSuiviConso
                + ", mAbonnement=" + mAbonnement + ", mAbonnementId=" + mAbonnementId + ", mNumTel=" + mNumTel
                + ", mCode=" + mCode + ", mPoints=" + mPoints + ", mTypeOffre=" + mTypeOffre + ", mUdid=" + mUdid
                + ", mServicesOptions=" + mServicesOptions + ", mToken=" + mToken + ", mProductMenu=" + mProductMenu
                + ", mListNumbers=" + mListNumbers + ", mMaquetteId=" + mMaquetteId + ", mProfileId=" + mProfileId
                + ", mEmail=" + mEmail + ", mStatusEmail=" + mStatusEmail + "]";
    }

}
