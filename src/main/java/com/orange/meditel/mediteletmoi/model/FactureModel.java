/*
 * Turns an invoice JSON object into a FactureContent holding top-level totals, a token, advance
 * data, a list of unpaid Facture entries and a list of paid FactureHistory entries. Each list is
 * filled from its array, and entries that are not JSON objects are skipped. If the array is
 * missing or empty, the list instead holds one placeholder entry with a message in noData and the
 * paid icon. The unpaid placeholder message comes from the passed Header and the paid one from the
 * content itself. The Context is used only to resolve the paid rows' colour.
 */
package com.orange.meditel.mediteletmoi.model;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.bo.facture.Facture;
import com.orange.meditel.mediteletmoi.bo.facture.FactureContent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FactureModel {


    public static FactureContent getFacture(JSONObject content, Context context, Header header) {
        FactureContent factureContent = new FactureContent();
        factureContent.setMontantTotalFactures(content.optString("montantTotalFactures"));
        factureContent.setToken(content.optString("token"));
        // optDouble gives NaN when amoutAdvance is missing or not numeric, and optBoolean gives
        // false for a missing withAdvance; the key amoutAdvance is read exactly as spelled.
        factureContent.setAmountAdvance(content.optDouble("amoutAdvance"));
        factureContent.setWithAdvance(content.optBoolean("withAdvance"));
        factureContent.setRefAdvance(content.optString("reference_avance"));
        /******************** Specification facture Impayees **********************/
        JSONArray facturesImpayees = content.optJSONArray("facturesImpayees");

        if (facturesImpayees != null && facturesImpayees.length() > 0) {
            ArrayList<Facture> factures = new ArrayList<>();
            for (int i = 0; i < facturesImpayees.length(); i++) {
                // optJSONObject returns null for entries that are not objects; those entries are
                // skipped, so the list can be shorter than the array.
                JSONObject itemsFIjson = facturesImpayees.optJSONObject(i);
                if (itemsFIjson != null) {
                    // Unpaid entries get no icon or colour here, unlike the paid entries below.
                    Facture facture = new Facture();

                    facture.setDateFacture(itemsFIjson.optString("dateFacture"));
                    facture.setDateHumain(itemsFIjson.optString("human_dateFacture"));
                    facture.setMontantFacture(itemsFIjson.optString("montantFacture"));
                    facture.setReferenceFacture(itemsFIjson.optString("referenceFacture"));
                    factures.add(facture);
                }
            }
            factureContent.setFactures(factures);
        } else {
            ArrayList<Facture> factures = new ArrayList<>();
            Facture facture = new Facture();

            try {
                // Header.getMessage returns an empty text instead of null; any exception here,
                // such as a null header, is logged and the placeholder is still added without a
                // message.
                facture.setNoData(header.getMessage());
            } catch (Exception ex) {
                Log.d("FactureModel", ex.getMessage());
            }
            facture.setIcon(R.drawable.facture_payed);
            factures.add(facture);
            factureContent.setFactures(factures);
        }

        /******************** Specification facture Payees **********************/
        JSONArray facturesPayees = content.optJSONArray("facturesPayees");
        if (facturesPayees != null && facturesPayees.length() > 0) {
            ArrayList<FactureHistory> facturesPayeesList = new ArrayList<>();
            for (int i = 0; i < facturesPayees.length(); i++) {
                JSONObject itemsFPjson = facturesPayees.optJSONObject(i);
                if (itemsFPjson != null) {
                    FactureHistory factureHistory = new FactureHistory();
                    factureHistory.setDate(itemsFPjson.optString("dateFacture"));
                    factureHistory.setDateHumain(itemsFPjson.optString("human_dateFacture"));
                    // Amounts are stored without the currency suffix that FactureHistory.parse
                    // appends.
                    factureHistory.setAmount(itemsFPjson.optString("montantFacture"));
                    factureHistory.setRef(itemsFPjson.optString("referenceFacture"));
                    factureHistory.setIcon(R.drawable.facture_payed);
                    factureHistory.setColor(ContextCompat.getColor(context, R.color.green_factures));
                    facturesPayeesList.add(factureHistory);
                }
            }
            factureContent.setFacturesHistoryContent(facturesPayeesList);
        } else {
            ArrayList<FactureHistory> facturesHistoryContent = new ArrayList<>();
            FactureHistory factureHistory = new FactureHistory();
            try {
                // The empty-history message comes from the MessageFacturesPayeesVide key of the
                // same content, not from the header.
                factureHistory.setNoData(content.optString("MessageFacturesPayeesVide"));
            } catch (Exception ex) {
                Log.d("FactureModel", ex.getMessage());
            }

            factureHistory.setIcon(R.drawable.facture_payed);
            facturesHistoryContent.add(factureHistory);
            factureContent.setFacturesHistoryContent(facturesHistoryContent);
        }
        return factureContent;
    }
}
