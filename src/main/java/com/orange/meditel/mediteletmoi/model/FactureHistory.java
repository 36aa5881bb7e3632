/*
 * Holds one invoice row for an invoice history screen and builds the rows from a server JSON
 * object. parse reads the facturesImpayees and facturesPayees arrays into two
 * FactureHistorySections. The first section holds unpaid invoices and the second holds paid
 * history. Each row gets its reference, raw and human dates, an amount with a currency suffix, an
 * icon and a colour. When an array is absent or empty, its section gets a single row carrying only
 * a noData message and an icon, so each returned section has at least one row.
 */
package com.orange.meditel.mediteletmoi.model;

import android.content.Context;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.orange.meditel.mediteletmoi.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactureHistory {

    private String date;  //date de facture paye ou non payee
    private String ref;  //reference de facture paye et non payee
    private String amount;  //montant facture paye et non payee
    /**
     * Human-readable form of the date, read from human_dateFacture next to the raw dateFacture.
     */
    private String dateHumain;
    /**
     * Drawable resource id chosen by parse from whether the invoice is paid.
     */
    private int icon;  //icone associer a la facture paye et non payee
    /**
     * Resolved colour value from ContextCompat.getColor, not a resource id; placeholder rows leave
     * it at 0.
     */
    private int color;
    /**
     * Message shown in place of an invoice when a section has no entries; such rows leave ref,
     * date and amount null.
     */
    private String noData;

    public FactureHistory() {
    }

    public FactureHistory(String date, String ref, String amount) {
        this.date = date;
        this.ref = ref;
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRef() {
        return ref;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getNoData() {
        return noData;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }

    public String getDateHumain() {
        return dateHumain;
    }

    public void setDateHumain(String dateHumain) {
        this.dateHumain = dateHumain;
    }

    @Override
    public String toString() {
        // Lists only date, ref, amount and icon; dateHumain, color and noData are not included.
        return "FactureHistory{" +
                "date='" + date + '\'' +
                ", ref='" + ref + '\'' +
                ", amount='" + amount + '\'' +
                ", icon=" + icon +
                '}';
    }

    /**
     * Returns the unpaid section first and the paid-history section second; the context supplies
     * the section titles, the currency suffix and the colours.
     */
    public static List<FactureHistorySections> parse(Context context,JSONObject content) {
        List<FactureHistorySections> sectionsList = new ArrayList<>();
        try {
            // This section is titled with facture_history_unpayed and receives the unpaid invoices
            // collected in items1.
            FactureHistorySections payedSection=new FactureHistorySections();
            payedSection.setSectionName(context.getResources().getString(R.string.facture_history_unpayed));
            List<FactureHistory>items1=new ArrayList<>();

            // This section is titled with facture_history_history and receives the paid invoices
            // collected in items2.
            FactureHistorySections unPayedSection=new FactureHistorySections();
            unPayedSection.setSectionName(context.getResources().getString(R.string.facture_history_history));
            List<FactureHistory>items2=new ArrayList<>();

            JSONArray facturesImpayees=content.optJSONArray("facturesImpayees");
            // A missing key makes optJSONArray return null, which is handled the same way as an
            // empty array.
            if(facturesImpayees!=null && facturesImpayees.length()>0){
                for (int i=0;i<facturesImpayees.length();i++) {
                    JSONObject jsonItem = (JSONObject) facturesImpayees.get(i);
                    FactureHistory factureHistory=new FactureHistory();
                    // optString never returns null, so a missing key leaves an empty text in ref,
                    // date or dateHumain.
                    factureHistory.setRef(jsonItem.optString("referenceFacture"));
                    factureHistory.setDate(jsonItem.optString("dateFacture"));
                    factureHistory.setDateHumain(jsonItem.optString("human_dateFacture"));
                    // Amount text is the raw value, a tab, then the facture_dh string; for
                    // example, montantFacture 350.00 becomes 350.00, a tab, and that string.
                    factureHistory.setAmount(jsonItem.optString("montantFacture")+"\t"+context.getString(R.string.facture_dh));
                    factureHistory.setIcon(R.drawable.facture_unpayed);
                    factureHistory.setColor(ContextCompat.getColor(context, R.color.redColor));
                    items1.add(factureHistory);
                }
            }else{
                // Placeholder row: it carries only the message and an icon, and its colour stays
                // 0.
                FactureHistory factureHistory=new FactureHistory();
                factureHistory.setNoData(context.getResources().getString(R.string.facture_history_no_unpayed));
                factureHistory.setIcon(R.drawable.facture_payed);
                items1.add(factureHistory);
            }
            payedSection.setSectionItems(items1);


            JSONArray facturesPayees=content.optJSONArray("facturesPayees");
            if(facturesPayees!=null && facturesPayees.length()>0) {
                for (int i = 0; i < facturesPayees.length(); i++) {
                    JSONObject jsonItem = (JSONObject) facturesPayees.get(i);
                    FactureHistory factureHistory = new FactureHistory();
                    factureHistory.setRef(jsonItem.optString("referenceFacture"));
                    factureHistory.setDate(jsonItem.optString("dateFacture"));
                    factureHistory.setDateHumain(jsonItem.optString("human_dateFacture"));
                    factureHistory.setAmount(jsonItem.optString("montantFacture")+"\t"+context.getString(R.string.facture_dh));
                    factureHistory.setIcon(R.drawable.facture_payed);
                    factureHistory.setColor(ContextCompat.getColor(context, R.color.green_factures));
                    items2.add(factureHistory);
                }
            }else{
                FactureHistory factureHistory=new FactureHistory();
                factureHistory.setNoData(context.getResources().getString(R.string.facture_history_no_history));
                factureHistory.setIcon(R.drawable.facture_payed);
                items2.add(factureHistory);
            }
            unPayedSection.setSectionItems(items2);

            // Both sections are added only after both arrays are read, so a caught JSONException
            // leaves the returned list empty rather than half filled.
            sectionsList.add(payedSection);
            sectionsList.add(unPayedSection);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("PREDEV", "FactureHistory JSONException : " +e.getMessage());
        }
        return sectionsList;
    }
}
