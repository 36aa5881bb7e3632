/*
 * Turns an account JSON response into an AccountResponse, then on request copies it into persisted
 * settings through Utils and into the shared ClientMeditel object, together with balance figures
 * parsed from its message. Each constructor parses at once, so nothing is stored until
 * getInformation is called. getInformation picks the balance parser from the line type and guest
 * flag, writes each value to both stores, records update times, and finally refreshes all
 * home-screen widgets. The balance fields start empty or zero and keep those values whenever
 * parsing is skipped or fails.
 */
package com.orange.meditel.mediteletmoi.model;

import android.content.Context;

import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.widgets.OrangeEtMoiAppWidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrangeInformation {

    /**
     * Keys inside the message JSON: a non-data line reads the array under LINE_BALANCE, and a data
     * line reads the object under LINE_BALANCE_DATA. LINE_TYPE_DATA is compared case-insensitively
     * against line_type.
     */
    private static final String LINE_BALANCE = "line_balance";
    private static final String LINE_BALANCE_DATA = "line_balance_data";
    private static final String LINE_TYPE_DATA = "data";

    /**
     * mResponse is the raw account JSON given to the constructor, and mAccountResponse is its
     * parsed form, filled before any constructor returns.
     */
    private JSONObject mResponse;
    private ClientMeditel mClientMeditel;
    private Context mContext;
    private AccountResponse mAccountResponse;

    /**
     * Balance text for non-data lines, set by parseSolde; all four stay empty when that parser
     * does not run.
     */
    private String mSolde = "";
    private String mSoldeAr = "";
    private String mSoldeDashboard = "";
    private String mSoldeDashboardAr = "";
    /**
     * Data-line figures set by parseSoldeData. They stay 0 and empty for other lines, in guest
     * mode, or when the message is missing or not valid JSON.
     */
    private String mDataMessage = "";
    private String mDataMessageAr = "";
    private long mDataConsumption = 0;
    private long mDataThreshold = 0;
    private long mDataBalance = 0;
    private long mDataConsumPercent = 0;
    /**
     * When true, getInformation skips balance parsing entirely and stores the flag with
     * Utils.setGuestMode.
     */
    private boolean mIsModeGuest = false;

    public OrangeInformation(Context context, JSONObject response) {
        mContext = context;
        mResponse = response;
        mClientMeditel = ClientMeditel.sharedInstance();
        parseResponseAccountInformation();
    }

    /**
     * Same as the two-argument constructor, which leaves guest mode false, but sets the flag
     * before parsing; only getInformation reads the flag later.
     */
    public OrangeInformation(Context context, JSONObject response, boolean isModeGuest) {
        mContext = context;
        mResponse = response;
        mIsModeGuest = isModeGuest;
        mClientMeditel = ClientMeditel.sharedInstance();
        parseResponseAccountInformation();
    }

    /**
     * Persists the parsed account in this order: the balance parse, every field to Utils storage,
     * the same fields to ClientMeditel, then timestamps and the widget refresh. Values computed
     * here, such as the defaulted theme, feed both stores so they hold the same data.
     */
    public void getInformation () {
        String maquette = mAccountResponse.getmTheme();
        String profileId = mAccountResponse.getmProfileId();
        String typeLigne = mAccountResponse.getmLineType();

        // An absent or empty Theme falls back to "0" before it is stored as the maquette in both
        // places.
        if (maquette == null || "".equals(maquette)) {
            maquette = "0";
        }


        // The message is itself JSON text and is not parsed in guest mode. A JSONException from a
        // malformed message is printed and swallowed, leaving the balance fields at their
        // defaults.
        if (mAccountResponse.getmMessage() != null) {
            try {
                if (!mIsModeGuest) {
                    JSONObject message = new JSONObject(mAccountResponse.getmMessage());
                    // Example: line_type "DATA" or "data" selects parseSoldeData, and any other
                    // value, including an empty one, selects parseSolde.
                    if (typeLigne.equalsIgnoreCase(LINE_TYPE_DATA)) {
                        parseSoldeData(message.optJSONObject(LINE_BALANCE_DATA));
                    } else {
                        parseSolde(message.optJSONArray(LINE_BALANCE));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Persisted copy, written through Utils with the context; the ClientMeditel block below
        // holds the same values in memory.
        Utils.setClientMeditelName(mContext, mAccountResponse.getmFirstName(), mAccountResponse.getmLastName());
        Utils.setClientMeditelNameAr(mContext, mAccountResponse.getmFirstNameAr(), mAccountResponse.getmLastNameAr());
        Utils.setClientMeditelType(mContext, mAccountResponse.getmSegment());
        Utils.setClientMeditelTypeId(mContext, mAccountResponse.getmProductTypeId());
        Utils.setClientMeditelOfferType(mContext, mAccountResponse.getmPlanTarif());
        Utils.setClientMeditelOfferTypeAr(mContext, mAccountResponse.getmPlanTarifAr());
        Utils.setClientMeditelUDID(mContext, mAccountResponse.getmToken());
        Utils.setClientMeditelNum(mContext, mAccountResponse.getmMsisdn());
        Utils.setClientMeditelServicesOptions(mContext, mAccountResponse.getmServiceOption());
        Utils.setClientMeditelServicesOptionsAr(mContext, mAccountResponse.getmServiceOptionAr());
        Utils.setClientMeditelTuiles(mContext, mAccountResponse.getmTuiles());
        Utils.setClientMeditelProductMenu(mContext, mAccountResponse.getmProductMenu());
        Utils.setClientMeditelListNumbers(mContext, mAccountResponse.getmListMsisdn());
        Utils.setClientMeditelMaquette(mContext, maquette);
        // The profile id is written only when non-null, so a null keeps whatever was stored
        // earlier; the same rule applies to ClientMeditel below.
        if (profileId != null) {
            Utils.setClientMeditelProfileId(mContext, profileId);
        }
        Utils.setClientMeditelEmail(mContext, mAccountResponse.getmEmail());
        Utils.setClientMeditelStatusEmail(mContext, mAccountResponse.getmStatus());
        Utils.setClientMeditelHasSuspendedLine(mContext, mAccountResponse.ismAmoutAdvance());
        Utils.setClientMeditelSolde(mContext, mSolde);
        Utils.setClientMeditelSoldeAr(mContext, mSoldeAr);
        Utils.setClientMeditelSoldeDashboard(mContext, mSoldeDashboard);
        Utils.setClientMeditelSoldeDashboardAr(mContext, mSoldeDashboardAr);
        Utils.setClientMeditelLineType(mContext, typeLigne);
        Utils.setClientMeditelLineTypeAr(mContext, mAccountResponse.getmLineTypeAr());
        Utils.setClientMeditelDataConsumption(mContext, mDataConsumption);
        Utils.setClientMeditelDataThreshold(mContext, mDataThreshold);
        Utils.setClientMeditelDataBalance(mContext, mDataBalance);
        Utils.setClientMeditelDataSoldeConsumPercent(mContext, mDataConsumPercent);
        Utils.setClientMeditelDataMessageFr(mContext, mDataMessage);
        Utils.setClientMeditelDataMessageAr(mContext, mDataMessageAr);
        Utils.setGuestMode(mContext, mIsModeGuest);
        Utils.setWidget(mContext, mAccountResponse.getmWidget());


        // Names are joined with one space, so first "A" and last "B" give "A B", and two empty
        // parts give " ".
        mClientMeditel.setmName(mAccountResponse.getmFirstName() + " " + mAccountResponse.getmLastName());
        mClientMeditel.setmNameAr(mAccountResponse.getmFirstNameAr() + " " + mAccountResponse.getmLastNameAr());
        mClientMeditel.setmAbonnement(mAccountResponse.getmSegment());
        mClientMeditel.setmAbonnementId(mAccountResponse.getmProductTypeId());
        mClientMeditel.setmNumTel(mAccountResponse.getmMsisdn());
        mClientMeditel.setmTypeOffre(mAccountResponse.getmPlanTarif());
        mClientMeditel.setmTypeOffreAr(mAccountResponse.getmPlanTarifAr());
        mClientMeditel.setmUdid(mAccountResponse.getmToken());
        mClientMeditel.setmServicesOptions(mAccountResponse.getmServiceOption());
        mClientMeditel.setmServicesOptionsAr(mAccountResponse.getmServiceOptionAr());
        mClientMeditel.setmTuiles(mAccountResponse.getmTuiles());
        mClientMeditel.setmProductMenu(mAccountResponse.getmProductMenu());
        mClientMeditel.setmListNumbers(mAccountResponse.getmListMsisdn());
        // checkClientType runs after segment, product type, number, offer, options, tiles, menu
        // and numbers are set, and before theme, profile, email and balance fields.
        mClientMeditel.checkClientType();
        mClientMeditel.setmMaquetteId(maquette);
        if (profileId != null) {
            mClientMeditel.setmProfileId(profileId);
        }
        mClientMeditel.setmEmail(mAccountResponse.getmEmail());
        mClientMeditel.setmStatusEmail(mAccountResponse.getmStatus());
        mClientMeditel.setmHasSuspendedLine(mAccountResponse.ismAmoutAdvance());
        mClientMeditel.setmSolde(mSolde);
        mClientMeditel.setmSoldeAr(mSoldeAr);
        mClientMeditel.setmSoldeDashboard(mSoldeDashboard);
        mClientMeditel.setmSoldeDashboardAr(mSoldeDashboardAr);
        mClientMeditel.setmLineType(typeLigne);
        mClientMeditel.setmLineTypeAr(mAccountResponse.getmLineTypeAr());
        mClientMeditel.setmDataConsumption(mDataConsumption);
        mClientMeditel.setmDataThreshold(mDataThreshold);
        mClientMeditel.setmDataBalance(mDataBalance);
        mClientMeditel.setmDataSoldeConsumPercent(mDataConsumPercent);
        mClientMeditel.setmDataMessage(mDataMessage);
        mClientMeditel.setmDataMessageAr(mDataMessageAr);

        // Timestamps are written after both stores are filled; saveLastUpdateMonSolde keys its
        // value by the phone number read from ClientMeditel.sharedInstance().
        saveLastUpdateMonSolde();
        Utils.setMonCompteLastUpdate(mContext, Utils.stringFromDate(new Date()));
        Utils.setVersionCode ( mContext, String.valueOf ( Utils.getVersion ( mContext ) ) );
        // The widget tab field is set to 1 before updateAllWidgets, so the refresh reads that
        // value.
        OrangeEtMoiAppWidget.mTabs = 1;
        Utils.updateAllWidgets(mContext);
    }

    /**
     * Copies each known key with optString, which yields an empty string for a missing key, and
     * reads amout_advance with optBoolean defaulting to false. The result is also kept in
     * mAccountResponse, which is what the constructors rely on.
     */
    private AccountResponse parseResponseAccountInformation() {
        mAccountResponse = new AccountResponse();
        mAccountResponse.setmId(mResponse.optString("id"));
        mAccountResponse.setmToken(mResponse.optString("token"));
        mAccountResponse.setmProductTypeId(mResponse.optString("ProductTypeId"));
        mAccountResponse.setmProfileId(mResponse.optString("ProfileId"));
        mAccountResponse.setmSegment(mResponse.optString("segment"));
        mAccountResponse.setmSegmentAr(mResponse.optString("segment_ar"));
        mAccountResponse.setmPlanTarif(mResponse.optString("tariff_plan"));
        mAccountResponse.setmPlanTarifAr(mResponse.optString("tariff_plan_ar"));
        mAccountResponse.setmTheme(mResponse.optString("Theme"));
        mAccountResponse.setmThemeAr(mResponse.optString("Theme_ar"));
        mAccountResponse.setmServiceOption(mResponse.optString("service_option"));
        mAccountResponse.setmServiceOptionAr(mResponse.optString("service_option_ar"));
        // Message wins over Solde when both are present; when neither is, setmMessage is not
        // called at all.
        if (mResponse.has("Message")) {
            mAccountResponse.setmMessage(mResponse.optString("Message"));
        }
        else  if (mResponse.has("Solde")) {
            // La réponse contient tantôt le champ "Solde", tantôt "Message"
            mAccountResponse.setmMessage(mResponse.optString("Solde"));
        }


        mAccountResponse.setmMsisdn(mResponse.optString("msisdn"));
        mAccountResponse.setmLineType(mResponse.optString("line_type"));
        mAccountResponse.setmLineTypeAr(mResponse.optString("line_type_ar"));
        mAccountResponse.setmEmail(mResponse.optString("email_address"));
        mAccountResponse.setmStatus(mResponse.optString("status"));
        mAccountResponse.setmGender(mResponse.optString("gender"));
        mAccountResponse.setmGenderAr(mResponse.optString("gender_ar"));
        mAccountResponse.setmFirstName(mResponse.optString("first_name"));
        mAccountResponse.setmFirstNameAr(mResponse.optString("first_name_ar"));
        mAccountResponse.setmLastName(mResponse.optString("last_name"));
        mAccountResponse.setmLastNameAr(mResponse.optString("last_name_ar"));
        mAccountResponse.setmAmoutAdvance(mResponse.optBoolean("amout_advance", false));
        mAccountResponse.setmListMsisdn(mResponse.optString("list_msisdn"));
        mAccountResponse.setmProductMenu(mResponse.optString("ProductMenu"));
        mAccountResponse.setmTuiles(mResponse.optString("Dashboard"));
        mAccountResponse.setmWidget(mResponse.optString("Widget"));
        mAccountResponse.setExterneInApp(mResponse.optString("externe_in_app"));

        return mAccountResponse;
    }

    /**
     * Joins the message and message_ar of every entry whose view_dashboard is exactly "1", each
     * followed by the 10-character "<br/><br/>". Example: kept messages "A" and "B" build
     * "A<br/><br/>B<br/><br/>" (22 chars), which is trimmed to "A<br/><br/>B". Fields are reset
     * first, so a null array yields empty strings.
     */
    private void parseSolde(JSONArray soldeArray) {
        mSolde = "";
        mSoldeAr = "";
        mSoldeDashboard = "";
        mSoldeDashboardAr = "";
        if (soldeArray == null){
            return;
        }
        try {
            // getJSONObject throws JSONException for a non-object element. It is caught below, and
            // the text built so far is kept without trimming.
            for (int i = 0; i < soldeArray.length(); i++) {
                if (soldeArray.getJSONObject(i).optString("view_dashboard").equals("1")) {
                    mSolde = mSolde + soldeArray.getJSONObject(i).optString("message") + "<br/><br/>";
                    mSoldeAr = mSoldeAr + soldeArray.getJSONObject(i).optString("message_ar") + "<br/><br/>";
                }
            }
            // Strip the trailing "<br/><br/>" separator
            if ( mSolde.length() > 10 ) {
                mSolde = mSolde.substring(0, mSolde.length()-10);
            }
            if ( mSoldeAr.length() > 10 ) {
                mSoldeAr = mSoldeAr.substring(0, mSoldeAr.length()-10);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets every data field before reading, so a null object leaves zeros and empty messages;
     * optLong returns 0 for a missing or non-numeric key.
     */
    private void parseSoldeData(JSONObject data_balance_solde) {
        mDataConsumption = 0;
        mDataThreshold = 0;
        mDataBalance = 0;
        mDataConsumPercent = 0;
        mDataMessage = "";
        mDataMessageAr = "";
        if (data_balance_solde == null){
            return;
        }

        mDataConsumption = data_balance_solde.optLong("solde_consumption");
        mDataThreshold = data_balance_solde.optLong("solde_quota");
        mDataBalance = data_balance_solde.optLong("balance");
        mDataConsumPercent = data_balance_solde.optLong("solde_consum_percent");
        mDataMessage = data_balance_solde.optString("message");
        mDataMessageAr = data_balance_solde.optString("message_ar");
    }

    /**
     * Returns the ClientMeditel obtained from sharedInstance in the constructor; its fields
     * reflect this response only after getInformation has run.
     */
    public ClientMeditel getmClientMeditel() {
        return mClientMeditel;
    }

    /**
     * Saves the current time as day/month/year and 24-hour hours:minutes, with an English locale,
     * under "SUIVI_CONSO_LAST_UPDATE" plus the phone number, so each number keeps its own
     * last-update time.
     */
    private void saveLastUpdateMonSolde() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH);
        String dateStr = dateFormat.format(new Date());
        Utils.saveToDefaults(mContext, "SUIVI_CONSO_LAST_UPDATE" + ClientMeditel.sharedInstance().getmNumTel(), dateStr);
    }
}
